package cz.quavinor.antelli.model;

import android.content.Intent;

import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply of the assistant: the cards to show (their speech is what is said), an optional Intent
 * to start, the source it came from (a logo or a name, with its address) and whether the cards are
 * a menu to choose from.
 */
public class AntelliResponse {

    private ArrayList<AntelliResponseItem> items = new ArrayList<>();
    private Intent intent;
    private int sourceDrawable;
    private String sourceName;
    private String sourceUrl;
    private boolean menu;

    public AntelliResponse() {
    }

    public AntelliResponse(AntelliResponseItem item) {
        addItem(item);
    }

    public AntelliResponse(Intent intent) {
        this.intent = intent;
    }

    public ArrayList<AntelliResponseItem> getItems() {
        return items;
    }

    public void addItem(AntelliResponseItem item) {
        items.add(item);
    }

    public void addItems(List<? extends AntelliResponseItem> items) {
        this.items.addAll(items);
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setSource(int drawable, String url) {
        this.sourceDrawable = drawable;
        this.sourceUrl = url;
    }

    public void setSource(String name, String url) {
        this.sourceName = name;
        this.sourceUrl = url;
    }

    /** The logo of the source, or 0 when the source is given by name. */
    public int getSourceDrawable() {
        return sourceDrawable;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }
}
