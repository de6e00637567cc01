/*
 * A card with a heading and a body, each rendered from HTML into its own TextView. The constructor
 * passes the plain text of the heading and then of the body to addToSpeak, in that order.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;

/**
 * A card with a heading and a body text. Both may hold HTML; both are spoken without the tags.
 */
public class SimpleHeadlinedItem extends AntelliResponseItem {

    private String title;
    private String text;

    public SimpleHeadlinedItem(String title, String text) {
        this.title = title;
        this.text = text;
        // fromHtml drops the tags and trim cuts the line breaks that block tags leave behind, e.g.
        // <p>Dnes</p> becomes Dnes.
        addToSpeak(Html.fromHtml(title).toString().trim());
        addToSpeak(Html.fromHtml(text).toString().trim());
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_simple_headlined, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(Html.fromHtml(getTitle()));
        ((TextView) view.findViewById(R.id.textViewText)).setText(Html.fromHtml(getText()));

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
