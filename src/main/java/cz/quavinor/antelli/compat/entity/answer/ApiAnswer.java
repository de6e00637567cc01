/*
 * Builds an Answer for one service from a parsed AnswerResponse: an optional autorun intent, one
 * ApiAnswerItem per response item and one Hint per tip. Command strings that start with "intent"
 * become Android VIEW intents through the two static parsers, which ApiAnswerItem also calls for
 * item commands.
 */
package cz.quavinor.antelli.compat.entity.answer;

import android.content.Intent;
import android.net.Uri;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.entity.Hint;
import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.compat.entity.item.ApiAnswerItem;
import cz.quavinor.antelli.compat.service.api.response.AnswerResponse;

import io.antelli.sdk.model.Command;

public class ApiAnswer extends Answer {

    public ApiAnswer(AnswerResponse answerResponse, ServiceMeta meta) {

        // The service is set before the null check, so a null response still gives an answer that
        // carries the meta, just with no items or hints.
        setService(meta);

        if (answerResponse != null) {
            if (answerResponse.getAutoRun() != null) {
                setAutoRun(parseAutorunIntent(answerResponse.getAutoRun()));
            }

            if (answerResponse.getItems() != null) {
                for (int i = 0; i < answerResponse.getItems().size(); i++) {
                    addItem(new ApiAnswerItem(answerResponse.getItems().get(i), meta));
                }
            }

            if (answerResponse.getTips() != null) {
                for (int i = 0; i < answerResponse.getTips().size(); i++) {
                    if (answerResponse.getTips().get(i).getCommand() != null) {
                        // A tip command starting with "intent" is wrapped as an intent-based
                        // Command; any other command text is passed through as a plain Command.
                        if (answerResponse.getTips().get(i).getCommand().startsWith("intent")) {
                            addHint(new Hint(answerResponse.getTips().get(i).getTitle(), new Command(
                                    parseCommandIntent(answerResponse.getTips().get(i).getCommand())
                            ), meta));
                        } else {
                            addHint(new Hint(answerResponse.getTips().get(i).getTitle(), new Command(
                                    answerResponse.getTips().get(i).getCommand()
                            ), meta));
                        }
                    } else {
                        // A tip without a command becomes a title-only Hint with no service
                        // attached.
                        addHint(new Hint(answerResponse.getTips().get(i).getTitle()));
                    }
                }
            }
        }
    }

    public static Intent parseAutorunIntent(String url) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("intent://" + url);
        String data = uri.getQueryParameter("data");

        String pkg = uri.getQueryParameter("package");

        if (pkg != null) {
            return App.getInstance().getPackageManager().getLaunchIntentForPackage(pkg);
        }

        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Like parseAutorunIntent, but it reads only the data parameter and always builds a VIEW
     * intent, with no data when the command carries none.
     */
    public static Intent parseCommandIntent(String url) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("intent://" + url);
        String data = uri.getQueryParameter("data");

        intent.setAction(Intent.ACTION_VIEW);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }

        return intent;
    }
}
