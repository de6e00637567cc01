package cz.quavinor.antelli.model;

import android.location.Location;

/**
 * A named point, e.g. a cinema or a town, to find the one nearest the device.
 */
public class AntelliLocation extends Location {

    private String name;

    public AntelliLocation(String name, double latitude, double longitude) {
        super(name);
        this.name = name;
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public String getName() {
        return name;
    }
}
