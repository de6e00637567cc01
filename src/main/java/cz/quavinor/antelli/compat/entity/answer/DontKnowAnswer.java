/*
 * Produces an answer whose single item shows and speaks a random message from the
 * dont_know_messages array.
 */
package cz.quavinor.antelli.compat.entity.answer;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.compat.entity.item.RandomAnswerItem;

public class DontKnowAnswer extends Answer {

    public DontKnowAnswer() {
        super(new RandomAnswerItem(R.array.dont_know_messages));
    }
}
