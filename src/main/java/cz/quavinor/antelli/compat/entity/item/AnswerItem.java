/*
 * Holds one displayable unit of an answer: text fields, images, a stream, nested child items, an
 * optional Command, speech text and the owning service. Display fields are ObservableFields and
 * the children an ObservableArrayList, so data-bound views are notified when a setter runs.
 * Setters return this so construction can be chained, and the subclasses fill an item by calling
 * them one after another from API or plugin data.
 */
package cz.quavinor.antelli.compat.entity.item;

import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.util.Log;

import io.antelli.sdk.model.Command;

public class AnswerItem extends BaseObservable {
    /**
     * Kept as observable wrappers rather than plain strings so bound layouts are notified on each
     * set.
     */
    private ObservableField<String> title = new ObservableField<>();
    private ObservableField<String> subtitle = new ObservableField<>();
    private ObservableField<String> text = new ObservableField<>();
    private ObservableField<String> largeText = new ObservableField<>();
    private ObservableField<Uri> image = new ObservableField<>();
    private ObservableField<String> stream = new ObservableField<>();
    private ObservableField<Uri> secondaryImage = new ObservableField<>();
    private ObservableArrayList<AnswerItem> items = new ObservableArrayList<>();
    /**
     * Defaults to CENTER_CROP; PluginAnswerItem only overrides it when its source gives a non-null
     * scale type.
     */
    private ObservableField<ImageView.ScaleType> imageScaleType = new ObservableField<>(ImageView.ScaleType.CENTER_CROP);
    /**
     * Stays 0 unless setType is called; ApiAnswerItem skips the call when the source type is null.
     */
    private int type;
    private Command command;
    private String speech;
    private ServiceMeta service;

    public AnswerItem() {
    }

    public AnswerItem(String text) {
        setText(text);
        setSpeech(text);
    }

    /**
     * With sameSpeech false the speech field stays null while the text is still set.
     */
    public AnswerItem(String text, boolean sameSpeech) {
        setText(text);
        if (sameSpeech) {
            setSpeech(text);
        }
    }

    public AnswerItem(ServiceMeta service) {
        setService(service);
    }

    /**
     * True when at least one of title, subtitle, text or large text is non-null; images, stream
     * and child items are not considered.
     */
    public boolean hasTextContent() {
        return title.get() != null || subtitle.get() != null || text.get() != null || largeText.get() != null;
    }

    public AnswerItem setSpeech(String speech) {
        this.speech = speech;
        return this;
    }

    public String getSpeech() {
        return speech;
    }

    @Bindable
    public ServiceMeta getService() {
        return service;
    }

    public AnswerItem setService(ServiceMeta service) {
        this.service = service;
        return this;
    }

    public Command getCommand() {
        return command;
    }

    public AnswerItem setCommand(Command command) {
        this.command = command;
        return this;
    }

    public boolean hasCommand() {
        return command != null;
    }

    /**
     * Joins the non-null fields in the order title, subtitle, large text, text, each followed by
     * ". ", so title "Rain" and text "Take an umbrella" give "Rain. Take an umbrella. ". With
     * every field null the result is the empty string.
     */
    public String getContentDescription() {
        StringBuilder builder = new StringBuilder();

        if (title.get() != null) {
            builder.append(title.get());
            builder.append(". ");
        }

        if (subtitle.get() != null) {
            builder.append(subtitle.get());
            builder.append(". ");
        }

        if (largeText.get() != null) {
            builder.append(largeText.get());
            builder.append(". ");
        }

        if (text.get() != null) {
            builder.append(text.get());
            builder.append(". ");
        }

        return builder.toString();
    }

    public AnswerItem setTitle(String title) {
        this.title.set(title);
        return this;
    }

    public AnswerItem setSubtitle(String subtitle) {
        this.subtitle.set(subtitle);
        return this;
    }

    public AnswerItem setText(String text) {
        this.text.set(text);
        return this;
    }

    public AnswerItem setTextAndSpeech(String text) {
        this.text.set(text);
        setSpeech(text);
        return this;
    }

    public AnswerItem setLargeText(String largeText) {
        this.largeText.set(largeText);
        return this;
    }

    public AnswerItem setImage(Uri image) {
        this.image.set(image);
        return this;
    }

    /**
     * String images go through parseUri, so a null source stores a null Uri.
     */
    public AnswerItem setImage(String image) {
        this.image.set(parseUri(image));
        return this;
    }

    public AnswerItem setStream(String stream) {
        this.stream.set(stream);
        return this;
    }

    public AnswerItem setSecondaryImage(Uri image) {
        this.secondaryImage.set(image);
        return this;
    }

    public AnswerItem setSecondaryImage(String image) {
        this.secondaryImage.set(parseUri(image));
        return this;
    }

    /**
     * Returns null for a null source and also, after logging the stack trace, for any exception
     * thrown by Uri.parse.
     */
    private Uri parseUri(String source) {
        if (source != null) {
            try {
                return Uri.parse(source);
            } catch (Exception e) {
                Log.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Copies into the existing list instead of replacing the field, so anything already observing
     * getItems keeps seeing the same list instance.
     */
    public AnswerItem setItems(ObservableArrayList<AnswerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public AnswerItem setImageScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType.set(scaleType);
        return this;
    }

    public AnswerItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title.get();
    }

    public String getSubtitle() {
        return subtitle.get();
    }

    public String getText() {
        return text.get();
    }

    public String getLargeText() {
        return largeText.get();
    }

    public Uri getImage() {
        return image.get();
    }

    public Uri getSecondaryImage() {
        return secondaryImage.get();
    }

    public String getStream() {
        return stream.get();
    }

    public ObservableArrayList<AnswerItem> getItems() {
        return items;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType.get();
    }

    public int getType() {
        return type;
    }

    /**
     * Centres text only when both a main and a secondary image are set; with one or no image the
     * text is left-aligned.
     */
    public Integer getTextGravity() {
        if (image.get() != null && secondaryImage.get() != null) {
            return Gravity.CENTER;
        } else {
            return Gravity.LEFT;
        }
    }
}
