/*
 * A single-text card. The constructor passes the tag-free, trimmed text to addToSpeak, and getView
 * shows the same text rendered from HTML in item_simple, building the view only once.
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
 * A plain text card. The text may hold HTML: it is shown formatted and spoken without the tags.
 */
public class SimpleItem extends AntelliResponseItem {

    private String text;

    public SimpleItem(String text) {
        this.text = text;
        // Display and speech both start from the raw text, so a<br />b is shown on two lines and
        // spoken as a, a line break, then b.
        addToSpeak(Html.fromHtml(text).toString().trim());
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_simple, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.textViewText);
        textView.setText(Html.fromHtml(getText()));

        cachedView = view;
        return view;
    }

    public String getText() {
        return text;
    }
}
