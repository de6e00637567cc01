/*
 * Copies an SDK plugin AnswerItem into the app's observable AnswerItem, recursing into child items
 * so the whole tree carries the same service meta.
 */
package cz.quavinor.antelli.compat.entity.item;

import cz.quavinor.antelli.compat.entity.ServiceMeta;

public class PluginAnswerItem extends AnswerItem {
    public PluginAnswerItem(io.antelli.sdk.model.AnswerItem answerItem, ServiceMeta meta) {
        setTitle(answerItem.getTitle());
        setSubtitle(answerItem.getSubtitle());
        setText(answerItem.getText());
        setLargeText(answerItem.getLargeText());
        setImage(answerItem.getImage());
        setSecondaryImage(answerItem.getSecondaryImage());
        setStream(answerItem.getStream());

        // A null scale type is skipped so the CENTER_CROP default survives.
        if (answerItem.getImageScaleType() != null) {
            setImageScaleType(answerItem.getImageScaleType());
        }

        setType(answerItem.getType());
        // Unlike ApiAnswerItem, the plugin's Command is used as given, with no intent string
        // parsing.
        setCommand(answerItem.getCommand());

        setSpeech(answerItem.getSpeech());

        if (answerItem.getItems() != null) {
            for (io.antelli.sdk.model.AnswerItem item : answerItem.getItems()) {
                getItems().add(new PluginAnswerItem(item, meta));
            }
        }

        setService(meta);
    }
}
