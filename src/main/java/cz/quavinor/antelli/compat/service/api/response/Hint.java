/*
 * Gson model of one entry from an answer's "hints" list, pairing a command string with a display
 * title; both stay null when their keys are absent.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

public class Hint {
    @SerializedName("command")
    private String mCommand;
    @SerializedName("title")
    private String mTitle;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
