/*
 * Builds an AnswerItem from an API response Item, copying its fields, turning "intent" commands
 * into VIEW intents through ApiAnswer.parseCommandIntent, and converting child items recursively
 * with the same service meta.
 */
package cz.quavinor.antelli.compat.entity.item;

import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.compat.entity.answer.ApiAnswer;
import cz.quavinor.antelli.compat.service.api.response.Item;

import io.antelli.sdk.model.Command;

public class ApiAnswerItem extends AnswerItem {
    public ApiAnswerItem(Item item, ServiceMeta meta) {
        setTitle(item.getTitle());
        setSubtitle(item.getSubtitle());
        setText(item.getText());
        setLargeText(item.getLargeText());
        setImage(item.getImage());
        setSecondaryImage(item.getSecondaryImage());
        setStream(item.getStream());

        // The type is only set when present, since unboxing a null Integer into setType would
        // throw; otherwise it stays 0.
        if (item.getType() != null) {
            setType(item.getType());
        }

        if (item.getCommand() != null) {
            if (item.getCommand().startsWith("intent")) {
                setCommand(new Command(ApiAnswer.parseCommandIntent(item.getCommand())));
            } else {
                setCommand(new Command(item.getCommand()));
            }
        }

        if (item.getItems() != null) {
            for (Item i : item.getItems()) {
                getItems().add(new ApiAnswerItem(i, meta));
            }
        }

        // Speech comes only from the item's own speech field and is not derived from its text.
        setSpeech(item.getSpeech());

        setService(meta);
    }
}
