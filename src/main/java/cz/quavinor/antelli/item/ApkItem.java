/*
 * Turns one installed app into a response card. The constructor stores the icon, label and package
 * name and passes the label to addToSpeak. getView inflates item_apk once, fills in the icon and
 * label, and keeps the row in the inherited cachedView field.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.quavinor.antelli.R;

/**
 * An installed application: its icon and label. The label is spoken.
 */
public class ApkItem extends AntelliResponseItem {

    private Drawable icon;
    private String text;
    /**
     * Never shown on the card; it is only stored here and read back through getPackageName.
     */
    private String packageName;

    public ApkItem(Drawable icon, String text, String packageName) {
        this.icon = icon;
        this.text = text;
        this.packageName = packageName;
        addToSpeak(text);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        // Once a view has been built, it is returned as it is, so the icon and label are set only
        // on the first call.
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_apk, parent, false);
        ((ImageView) view.findViewById(R.id.imageViewIcon)).setImageDrawable(icon);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getText());

        cachedView = view;
        return view;
    }

    public String getText() {
        return text;
    }

    public String getPackageName() {
        return packageName;
    }
}
