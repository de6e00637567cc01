/*
 * A recipe search hit shown as a title and thumbnail in item_recepty_menu. Its fields are filled
 * through setters after construction, and getView reads them only when it first builds the view,
 * so they must be set before that first call. Nothing is passed to addToSpeak here.
 */
package cz.quavinor.antelli.services.cooking.recepty;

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
 * One recipe search result: thumbnail and title. Tapping asks the service, which opens the recipe
 * page.
 */
public class ReceptyMenuItem extends AntelliResponseItem {

    private String title;
    private String imageLink;

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_recepty_menu, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());
        // The page gives site paths as well as absolute addresses.
        if (getImageLink() != null) {
            // Reached only with a non-null link; without one the ImageView keeps whatever the
            // layout gives it.
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Links starting with http, https included, are loaded as they are. Any other link
            // gets the site's base address put in front of it, e.g. /foto/a.jpg becomes that
            // address followed by /foto/a.jpg.
            Picasso.with(context).load(getImageLink().startsWith("http") ? getImageLink() : "http://www.recepty.cz" + getImageLink()).into(imageView);
        }

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
