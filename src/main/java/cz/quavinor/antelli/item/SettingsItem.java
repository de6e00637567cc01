/*
 * A titled row that holds a SettingsFragment. A click shows that fragment through the activity's
 * support FragmentManager, under the tag the fragment itself returns. The constructor never calls
 * addToSpeak, so the item adds nothing to speech.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.fragment.SettingsFragment;

/**
 * A row that opens a settings dialog when tapped. The dialog saves its settings when dismissed.
 */
public class SettingsItem extends AntelliResponseItem {

    private String title;
    /**
     * Passed in from outside and kept for the item's whole life, so every click shows this same
     * instance.
     */
    private SettingsFragment fragment;

    public SettingsItem(String title, SettingsFragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    @Override
    public View getView(final Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_settings, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());

        // The listener captures the context given to the first getView call, because later calls
        // return the cached row without attaching a new listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a FragmentActivity, otherwise the cast throws
                // ClassCastException.
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragment.getFragmentTag());
            }
        });

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }
}
