/*
 * Gson model of one answer item, filled from the JSON keys named in @SerializedName, with plain
 * getters and setters that read or replace each field. The "items" key holds further Item objects,
 * so items nest as deep as the JSON goes and are read by walking getItems recursively.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Item {
    @SerializedName("command")
    private String mCommand;
    @SerializedName("image")
    private String mImage;
    @SerializedName("secondary_image")
    private String mSecondaryImage;
    @SerializedName("stream")
    private String mStream;
    @SerializedName("speech")
    private String mSpeech;
    @SerializedName("subtitle")
    private String mSubtitle;
    @SerializedName("text")
    private String mText;
    @SerializedName("title")
    private String mTitle;
    /**
     * Boxed Integer, so a reply without "type" gives null instead of 0; unboxing it into an int
     * without a check would throw NullPointerException.
     */
    @SerializedName("type")
    private Integer mType;
    /**
     * Each nested entry is parsed by these same rules, so a child can hold its own items; an
     * absent key yields null rather than an empty list.
     */
    @SerializedName("items")
    private List<Item> mItems;
    /**
     * The JSON key large_text maps here; it is separate from "text", and both can be set at once.
     */
    @SerializedName("large_text")
    private String mLargeText;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getSecondaryImage() {
        return mSecondaryImage;
    }

    public void setSecondaryImage(String secondaryImage) {
        mSecondaryImage = secondaryImage;
    }

    public String getStream() {
        return mStream;
    }

    public void setStream(String stream) {
        mStream = stream;
    }

    public String getSpeech() {
        return mSpeech;
    }

    public void setSpeech(String speech) {
        mSpeech = speech;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getLargeText() {
        return mLargeText;
    }

    public void setLargeText(String largeText) {
        mLargeText = largeText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        mType = type;
    }

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        mItems = items;
    }
}
