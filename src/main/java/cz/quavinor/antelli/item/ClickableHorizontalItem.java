/*
 * Shows a title as a tappable chip: the view is inflated once, kept in the inherited cachedView
 * and returned on later calls, and a tap passes the context to getContent as its listener.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.listener.AntelliListener;

/**
 * A small tappable chip meant for a horizontal row. A tap calls getContent, which subclasses
 * override to act.
 */
public class ClickableHorizontalItem extends AntelliResponseItem {

    private String title;

    public ClickableHorizontalItem(String title) {
        this.title = title;
    }

    @Override
    public View getView(final Context context, ViewGroup parent) {
        // Later calls return the same chip with its click listener and ignore the parent passed
        // in.
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_clickable_horizontal, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must implement AntelliListener, or this cast throws
                // ClassCastException when the chip is tapped, not when it is built.
                getContent((AntelliListener) context);
            }
        });

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }
}
