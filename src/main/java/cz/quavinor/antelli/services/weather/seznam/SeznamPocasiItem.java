/*
 * Holds one weather entry as plain strings (location, temperature, date, text and image link) and
 * turns it into an Android row view. getView inflates item_seznam_pocasi and copies the four text
 * fields into their TextViews. It then has Picasso load the image link into the photo ImageView.
 */
package cz.quavinor.antelli.services.weather.seznam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class SeznamPocasiItem extends AntelliResponseItem {

    private String temperature;
    private String date;
    private String text;
    private String imageLink;
    private String location;

    /**
     * Leaves every field null until the setters are called.
     */
    public SeznamPocasiItem() {

    }

    /**
     * Each argument is passed through its setter unchecked, so null values are stored as given.
     */
    public SeznamPocasiItem(String location, String temperature, String date, String text, String imageLink) {
        setText(text);
        setDate(date);
        setTemperature(temperature);
        setImageLink(imageLink);
        setLocation(location);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        // A view already held in the inherited cachedView field is returned unchanged, which skips
        // inflation and the image load.
        if (this.cachedView != null)
            return this.cachedView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the parent only supplies layout parameters, and adding the
        // returned view is left to the caller.
        View v = inflater.inflate(R.layout.item_seznam_pocasi, parent, false);

        ((TextView) v.findViewById(R.id.textViewContent)).setText(getText());
        ((TextView) v.findViewById(R.id.textViewTemperature)).setText(getTemperature());
        ((TextView) v.findViewById(R.id.textViewDate)).setText(getDate());
        ((TextView) v.findViewById(R.id.textViewLocation)).setText(getLocation());

        // Picasso fetches the image asynchronously and sets it on the ImageView when it arrives,
        // so getView returns before the picture is shown.
        Picasso.with(context).load(getImageLink()).into(((ImageView) v.findViewById(R.id.imageViewFoto)));

        return v;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
