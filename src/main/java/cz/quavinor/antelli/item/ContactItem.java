/*
 * Turns one Contact into a card showing the name and phone number, with the name passed to
 * addToSpeak. A click on the card starts an ACTION_CALL intent for that number through the clicked
 * view's own context.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.model.Contact;

/**
 * One contact offered for a call: name and number. Tapping it calls the number; the name is
 * spoken.
 */
public class ContactItem extends AntelliResponseItem {

    private Contact contact;

    public ContactItem(Contact contact) {
        this.contact = contact;
        addToSpeak(contact.getName());
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        ((TextView) view.findViewById(R.id.textViewName)).setText(contact.getName());
        ((TextView) view.findViewById(R.id.textViewPhone)).setText(contact.getPhone());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The number goes after tel: exactly as stored, e.g. 123 456 789 gives tel:123 456
                // 789. ACTION_CALL dials without asking, which Android allows only with the
                // CALL_PHONE permission; otherwise startActivity throws SecurityException.
                callIntent.setData(Uri.parse("tel:" + contact.getPhone()));
                v.getContext().startActivity(callIntent);
            }
        });

        cachedView = view;
        return view;
    }
}
