/*
 * Runs one user query on a background thread and picks a single response in a fixed priority
 * order. The order is: a learn command, a forget command, a pending learning answer, a user alias,
 * a matched service, a chain of Czech keyword routes, the knowledge base, and finally a bot
 * answer. onPreExecute signals that thinking has started, doInBackground chooses the response, and
 * onPostExecute delivers it to the listener on the UI thread. The learning state and learning
 * question live on the shared Antelli instance, so they carry over from one task to the next.
 */
package cz.quavinor.antelli.task;

import android.Manifest;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.AnswerConverter;
import cz.quavinor.antelli.compat.entity.answer.Answer;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliPermissionResponse;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Log;

import java.util.ArrayList;

public class ProcessTask extends AsyncTask<String, Void, AntelliResponse> {

    Antelli antelli;

    public ProcessTask(Antelli antelli) {
        this.antelli = antelli;
    }

    @Override
    protected void onPreExecute() {
        antelli.getListener().onStartThinking();
        super.onPreExecute();
    }

    @Override
    protected AntelliResponse doInBackground(String... params) {
        // Only the first parameter is read. All keyword checks compare against lowercase literals.
        final String lowerCaseQuery = params[0];
        if (lowerCaseQuery.startsWith("nauč")) {
            // Learning state: waiting for the answer to the question being learned
            antelli.setState(Antelli.STATE_LEARNING);
            // Example: "nauč se ahoj" loses "nauč se" and is trimmed to "ahoj". "naučit ahoj" also
            // passes the startsWith check and becomes "ahoj" the same way.
            antelli.setLearningQuestion(lowerCaseQuery.replace("nauč se", "").replace("naučit", "").trim());
            return new AntelliResponse(new SimpleItem("Jak mám odpovědět?"));
        }
        // This runs before the learning-state check, so a forget phrase said while learning triggers
        // forget instead of being stored as the answer.
        if (lowerCaseQuery.contains("zapome")) {
            return antelli.forget();
        }
        // While in the learning state, the entire query is taken as the answer to the stored learning
        // question.
        if (antelli.getState() == Antelli.STATE_LEARNING) {
            return antelli.learn(antelli.getLearningQuestion(), lowerCaseQuery);
        }
        // Aliases are checked before services and keywords, so a matching alias overrides any
        // other handling of the query.
        final Alias alias = antelli.searchForAlias(lowerCaseQuery);
        if (alias != null) { //Had alias
            // Type 1 aliases need the CALL_PHONE permission. Without it, a permission request
            // response is returned instead of the intent.
            if (alias.getType() == 1 && !App.getInstance().hasPermission(Manifest.permission.CALL_PHONE)) {
                return new AntelliPermissionResponse(Manifest.permission.CALL_PHONE);
            }
            return new AntelliResponse(alias.getIntent(App.getInstance()));
        }

        // Services take priority over the keyword routes below.
        AntelliService service = antelli.searchForService(lowerCaseQuery);
        //Check for service
        if (service != null) {
            try {
                AntelliResponse antelliResponse = service.getResponse(lowerCaseQuery);
                // A null or empty service result falls through to the keyword routing below, unless it
                // asks for a permission. An
                // exception returns the exception response and skips any fallback.
                if (antelliResponse != null && (antelliResponse.getItems().size() > 0 || antelliResponse instanceof AntelliPermissionResponse)) {
                    return antelliResponse;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                return antelli.getExceptionResponse(lowerCaseQuery);
            }
        }
        // Reading SMS is tested before the keyword chain. "čti" also matches inside "přečti".
        if (lowerCaseQuery.contains("sms") && (lowerCaseQuery.contains("přečt") || lowerCaseQuery.contains("čti"))) {
            return antelli.readMessages();
        }
        // In this else-if chain, the first matching keyword group wins. For example, "najdi video"
        // goes to google, not youtube, because "najdi" is tested first.
        if (lowerCaseQuery.contains("volat") || lowerCaseQuery.contains("volej") || lowerCaseQuery.contains("vytoč")) {
            return antelli.callContact(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("kde je ") || lowerCaseQuery.contains("kde jsou ") || lowerCaseQuery.contains("kde sou ") || lowerCaseQuery.contains("navig")) {
            return antelli.createMapsResponse(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("jak vypadá") || lowerCaseQuery.contains("jak vypadaj") || lowerCaseQuery.contains("ukaž") || lowerCaseQuery.contains("fotk") || lowerCaseQuery.contains("fotografi") || lowerCaseQuery.contains("obráz")) {
            return antelli.googleImage(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("najdi") || lowerCaseQuery.contains("hledej") || lowerCaseQuery.contains("hledat") || lowerCaseQuery.contains("vygoogli")) {
            return antelli.google(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("youtube") || lowerCaseQuery.contains("klip") || lowerCaseQuery.contains("video")) {
            return antelli.youtube(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("řekni")) {
            return antelli.repeatText(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("nebo")) {
            return antelli.decideOr(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("zapni") || lowerCaseQuery.contains("zapnout") || lowerCaseQuery.contains("vypni") || lowerCaseQuery.contains("vypnout")) {
            return App.getInstance().switcher(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("odpočítej") || lowerCaseQuery.contains("od počítej") || lowerCaseQuery.contains("stopuj") || lowerCaseQuery.contains("stopky")) {
            return antelli.counter(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("připomeň")) {
            return antelli.calendar(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("budík") || lowerCaseQuery.contains("vzbuď")) {
            return antelli.alarm(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("plus") || lowerCaseQuery.contains("mínus") || lowerCaseQuery.contains("minus") || lowerCaseQuery.contains("krát") || lowerCaseQuery.contains("děleno") || lowerCaseQuery.contains("dph")) {
            return antelli.calculate(lowerCaseQuery);

        } else if ((lowerCaseQuery.contains("kolik je") || lowerCaseQuery.contains("kolikátého") || lowerCaseQuery.contains("kolikátýho") || lowerCaseQuery.contains("co je za den")) && antelli.datetime(lowerCaseQuery) != null) {
            return antelli.datetime(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("spust") || lowerCaseQuery.contains("spusť")) {
            return antelli.runApplication(lowerCaseQuery);

        } else if (lowerCaseQuery.contains("spadni")) {
            // Ends the whole process, so no response is delivered.
            System.exit(0);
        }

        // This is reached only when no keyword route returned a response.
        AntelliResponse response = new AntelliResponse();
        ArrayList<AntelliResponseItem> antelliDBResponseItems = antelli.getFromKnowledgeBase(lowerCaseQuery);
        // A non-null list ends the lookup here, even if it is empty, and the bot is not asked.
        if (antelliDBResponseItems != null) {
            response.addItems(antelliDBResponseItems);
            return response;
        } else {
            try {
                // blockingFirst waits on this background thread until the bot's first answer
                // arrives or the call fails.
                Answer answer = antelli.getBotAnswer(lowerCaseQuery).blockingFirst();
                return AnswerConverter.INSTANCE.convert(answer);
            } catch (Exception e) {
                Log.e("DialogFlow failed");
                // A failed bot call gives an empty response rather than an exception.
                return response;
            }
        }
    }

    @Override
    protected void onPostExecute(AntelliResponse antelliResponse) {
        super.onPostExecute(antelliResponse);
        // The listener is checked for null because it may have been cleared while the task was
        // running.
        if (antelli.getListener() != null) {
            antelli.getListener().onResponse(antelliResponse);
        }
    }
}
