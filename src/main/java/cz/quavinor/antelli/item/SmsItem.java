/*
 * A received message shown as a card, with sender, date and text in separate views. The
 * constructor passes one sentence built from the sender and the text to addToSpeak and leaves the
 * date out.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;

/**
 * One received message: sender, date and text. Spoken as "Od <sender>: <text>".
 */
public class SmsItem extends AntelliResponseItem {

    private String sender;
    /**
     * Kept exactly as given and only shown; it is never parsed.
     */
    private String date;
    private String text;

    public SmsItem(String sender, String date, String text) {
        this.sender = sender;
        this.date = date;
        this.text = text;
        // Plain string concatenation, so sender Banka with text Ahoj gives Od Banka: Ahoj. A null
        // sender or text is spoken as the word null.
        addToSpeak("Od " + sender + ": " + text);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_sms, parent, false);
        ((TextView) view.findViewById(R.id.textViewSender)).setText(getSender());
        ((TextView) view.findViewById(R.id.textViewDate)).setText(getDate());
        ((TextView) view.findViewById(R.id.textViewText)).setText(getText());

        cachedView = view;
        return view;
    }

    public String getSender() {
        return sender;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
