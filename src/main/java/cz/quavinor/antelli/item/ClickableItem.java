/*
 * Holds one title, passed to addToSpeak in the constructor and shown by getView in the
 * item_clickable layout. The row is inflated once and then reused from cachedView.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;

/**
 * A title row that opens more when tapped. The tap itself is handled by the screen, which asks
 * getContent.
 */
public class ClickableItem extends AntelliResponseItem {

    private String title;

    public ClickableItem(String title) {
        this.title = title;
        addToSpeak(title);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        // After the first call the same row is returned, and no click listener is ever attached to
        // it here.
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_clickable, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }
}
