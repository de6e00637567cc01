/*
 * Holds one TV channel's id, name and logo and lets Android pass it between components inside a
 * Parcel. The Parcel constructor reads the three fields back in the same order that writeToParcel
 * writes them.
 */
package cz.quavinor.antelli.services.tv.idnes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel of the iDNES TV programme: its id (kept in the settings), name and logo address.
 */
public class IdnesTvChannel implements Parcelable {

    private int id;
    private String name;
    private String logo;

    public IdnesTvChannel(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    /**
     * Reads the int id, then name, then logo, which is the order writeToParcel writes them;
     * changing one order without the other would shift values into the wrong fields.
     */
    protected IdnesTvChannel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
    }

    /**
     * Parcelable needs this field; Android calls it to rebuild single channels and arrays of
     * channels from a Parcel.
     */
    public static final Creator<IdnesTvChannel> CREATOR = new Creator<IdnesTvChannel>() {
        @Override
        public IdnesTvChannel createFromParcel(Parcel in) {
            return new IdnesTvChannel(in);
        }

        @Override
        public IdnesTvChannel[] newArray(int size) {
            return new IdnesTvChannel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logo);
    }
}
