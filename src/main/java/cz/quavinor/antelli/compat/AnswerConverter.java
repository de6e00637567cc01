package cz.quavinor.antelli.compat;

import android.content.Intent;

import cz.quavinor.antelli.compat.entity.Hint;
import cz.quavinor.antelli.compat.entity.answer.Answer;
import cz.quavinor.antelli.compat.entity.item.AnswerItem;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.ClickableItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliResponse;

/**
 * Turns an answer of the compat layer (bot or service) into the response the screen shows: each
 * item becomes a text card, each hint a card to tap, and the auto-run Intent the response's Intent.
 */
public class AnswerConverter {

    public static final AnswerConverter INSTANCE = new AnswerConverter();

    private AnswerConverter() {
    }

    public AntelliResponse convert(Answer answer) {
        AntelliResponse response = new AntelliResponse();

        for (AnswerItem item : answer.getItems()) {
            AntelliResponseItem card = convertItem(item);
            if (card != null)
                response.addItem(card);
        }

        for (Hint hint : answer.getHints())
            response.addItem(convertHint(hint));

        response.setIntent(answer.getAutoRun());

        return response;
    }

    /**
     * A card with the item's title and text (or large text); it speaks the item's speech, or its
     * text when the item has no speech. An item without either is left out.
     */
    private AntelliResponseItem convertItem(AnswerItem item) {
        String title = item.getTitle();
        String text = item.getText() != null ? item.getText() : item.getLargeText();

        AntelliResponseItem card;
        if (title != null && text != null)
            card = new SimpleHeadlinedItem(title, text);
        else if (title != null || text != null)
            card = new SimpleItem(title != null ? title : text);
        else
            return null;

        if (item.getSpeech() != null) {
            card.dontSpeak();
            card.addToSpeak(item.getSpeech());
        }

        return card;
    }

    /**
     * A card offering the hint; it is not spoken. A tap starts the hint's Intent, or, for a hint
     * without one, asks its title as a new query.
     */
    private AntelliResponseItem convertHint(final Hint hint) {
        AntelliResponseItem card = new ClickableItem(hint.title.get()) {
            @Override
            public boolean hasContent() {
                return true;
            }

            @Override
            public void getContent(AntelliListener listener) {
                Intent intent = hint.getIntent();
                if (intent != null)
                    listener.onResponse(new AntelliResponse(intent));
                else
                    Antelli.getInstance().listen(hint.title.get());
            }
        };
        card.dontSpeak();

        return card;
    }
}
