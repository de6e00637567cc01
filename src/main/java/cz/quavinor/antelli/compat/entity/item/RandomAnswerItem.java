/*
 * Shows one string picked at random from a string array resource, optionally also used as speech.
 */
package cz.quavinor.antelli.compat.entity.item;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.entity.ServiceMeta;

import java.util.Random;

public class RandomAnswerItem extends AnswerItem {

    public RandomAnswerItem(int arrayId) {
        this(arrayId, true, null);
    }

    public RandomAnswerItem(int arrayId, boolean setSpeech, ServiceMeta service) {
        super(service);

        String[] messages = App.getInstance().getResources().getStringArray(arrayId);

        // nextInt(length) yields an index from 0 to length minus one; an empty array makes it
        // throw.
        String message = messages[new Random().nextInt(messages.length)];
        setText(message);

        if (setSpeech) {
            setSpeech(message);
        }
    }
}
