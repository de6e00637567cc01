/*
 * Represents one selectable story in a menu list. The title is passed to addToSpeak at
 * construction, and the row, cached after the first getView, calls getContent with the context
 * when tapped.
 */
package cz.quavinor.antelli.services.story.pohadky;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.listener.AntelliListener;

public class PohadkyMenuItem extends AntelliResponseItem {

    private String title;

    /**
     * Sets neither title nor link and passes nothing to addToSpeak.
     */
    public PohadkyMenuItem() {}

    public PohadkyMenuItem(String title, String contentLink) {
        setTitle(title);
        setContentLink(contentLink);
        addToSpeak(title);
    }

    @Override
    public View getView(final Context context, ViewGroup viewGroup) {
        if(cachedView != null) {
            return cachedView;
        }
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.item_pohadky_menu, viewGroup, false);
        TextView title = (TextView)v.findViewById(R.id.textTitle);
        title.setText(getTitle());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to AntelliListener, so the View must be built with a context
                // that implements that interface, or the tap throws ClassCastException.
                getContent((AntelliListener)context);
            }
        });

        cachedView = v;

        return v;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
