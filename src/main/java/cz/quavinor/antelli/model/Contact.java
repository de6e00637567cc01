package cz.quavinor.antelli.model;

import android.net.Uri;

/**
 * One phone number of a contact, with the contact's name, e-mail and photo.
 */
public class Contact {

    private String name;
    private String phone;
    private String email;
    private Uri photo;

    public Contact(String name, String phone, String email, Uri photo) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
