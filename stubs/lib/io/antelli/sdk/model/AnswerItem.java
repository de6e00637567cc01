// Stands in for the maker's plugin SDK (io.antelli.sdk), which cannot be obtained: only the members
// the app calls.
package io.antelli.sdk.model;

import android.widget.ImageView;

import java.util.ArrayList;

/** One card of a plugin's answer, as the plugin sends it. */
public class AnswerItem {

    private String title;
    private String subtitle;
    private String text;
    private String largeText;
    private String image;
    private String secondaryImage;
    private String stream;
    private ImageView.ScaleType imageScaleType;
    private int type;
    private Command command;
    private String speech;
    private ArrayList<AnswerItem> items;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getLargeText() {
        return largeText;
    }

    public String getImage() {
        return image;
    }

    public String getSecondaryImage() {
        return secondaryImage;
    }

    public String getStream() {
        return stream;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getType() {
        return type;
    }

    public Command getCommand() {
        return command;
    }

    public String getSpeech() {
        return speech;
    }

    public ArrayList<AnswerItem> getItems() {
        return items;
    }
}
