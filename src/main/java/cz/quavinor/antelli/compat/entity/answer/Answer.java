package cz.quavinor.antelli.compat.entity.answer;

import android.content.Intent;

import cz.quavinor.antelli.compat.entity.Hint;
import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.compat.entity.item.AnswerItem;

import java.util.ArrayList;

/**
 * An answer of a bot or service: its cards, the hints offered after it, an Intent to run at once
 * and the service that gave it.
 */
public class Answer {

    private ArrayList<AnswerItem> items = new ArrayList<>();
    private ArrayList<Hint> hints = new ArrayList<>();
    private Intent autoRun;
    private ServiceMeta service;

    public Answer() {
    }

    /**
     * A one-card answer showing and speaking the text.
     */
    public Answer(String text) {
        addItem(new AnswerItem(text));
    }

    public Answer(AnswerItem item) {
        addItem(item);
    }

    public void addItem(AnswerItem item) {
        items.add(item);
    }

    public void addHint(Hint hint) {
        hints.add(hint);
    }

    public ArrayList<AnswerItem> getItems() {
        return items;
    }

    public ArrayList<Hint> getHints() {
        return hints;
    }

    public Intent getAutoRun() {
        return autoRun;
    }

    public void setAutoRun(Intent autoRun) {
        this.autoRun = autoRun;
    }

    public void setService(ServiceMeta service) {
        this.service = service;
    }
}
