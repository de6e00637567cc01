/*
 * Shows the detail of one TV programme as a card. The setters fill in the title, time, description
 * and optional image link. getView then inflates the layout once, binds those values and keeps the
 * result in cachedView for every later call.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

/**
 * Detail of one programme: title, time, description and, when the page has one, an image.
 */
public class SeznamTvContentItem extends AntelliResponseItem {

    private String title;
    private String time;
    private String imageLink;
    private String description;

    @Override
    public View getView(Context context, ViewGroup parent) {
        // Later calls return the view built the first time, so values set after that call never
        // reach the screen, because the cached view is not bound again.
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_seznam_tv_content, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());
        ((TextView) view.findViewById(R.id.textViewTime)).setText(getTime());
        ((TextView) view.findViewById(R.id.textViewDescription)).setText(getDescription());

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // When there is a link, Picasso loads the image into the view. Without one, the view is
        // set to GONE rather than hidden, so it takes up no space in the card.
        if (getImageLink() != null) {
            Picasso.with(context).load(getImageLink()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The view is cached only after every field and the image are bound, so a later call gets
        // a fully filled card.
        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
