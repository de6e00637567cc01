/*
 * Gson model of an answer reply: each JSON key named in @SerializedName fills its m-prefixed
 * field. Keys missing from the JSON leave fields at their defaults, which is null for the lists
 * and the string and false for auto_listen. Items and hints hold the sibling Item and Hint models,
 * and state holds State id-value pairs.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerResponse {
    @SerializedName("items")
    private List<Item> mItems;
    @SerializedName("state")
    private List<State> mState;
    @SerializedName("hints")
    private List<Hint> mHints;
    @SerializedName("auto_listen")
    private boolean mAutoListen;
    @SerializedName("auto_run")
    private String mAutoRun;

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        mItems = items;
    }

    public List<State> getState() {
        return mState;
    }

    public void setState(List<State> state) {
        mState = state;
    }

    /**
     * Reads the "hints" list; this getter and setter pair is named tips but maps the same field.
     */
    public List<Hint> getTips() {
        return mHints;
    }

    public void setTips(List<Hint> tips) {
        this.mHints = tips;
    }

    public boolean isAutoListen() {
        return mAutoListen;
    }

    public void setAutoListen(boolean autoListen) {
        mAutoListen = autoListen;
    }

    public String getAutoRun() {
        return mAutoRun;
    }

    public void setAutoRun(String autoRun) {
        mAutoRun = autoRun;
    }
}
