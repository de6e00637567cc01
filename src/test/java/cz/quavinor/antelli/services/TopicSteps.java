package cz.quavinor.antelli.services;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliResponse;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the topic-service tests do as a user: tap a card, be somewhere, and read the cards of a kind. */
final class TopicSteps {

    private TopicSteps() {
    }

    /** Taps a card: its content, as the service hands it to the screen. */
    static AntelliResponse tap(AntelliResponseItem item) {
        final AntelliResponse[] content = new AntelliResponse[1];
        item.getContent(new AntelliListener() {
            @Override
            public void onInit() {
            }

            @Override
            public void onStartThinking() {
            }

            @Override
            public void onResponse(AntelliResponse response) {
                content[0] = response;
            }
        });
        Assistant.waitFor(() -> content[0] != null);
        return content[0];
    }

    /** Grants the location permission and puts the phone at the given place. */
    static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The cards of the given kind, in order; none when the response is null. */
    static <T> List<T> cards(AntelliResponse response, Class<T> kind) {
        List<T> cards = new ArrayList<>();
        if (response != null) {
            for (AntelliResponseItem item : response.getItems()) {
                if (kind.isInstance(item)) {
                    cards.add(kind.cast(item));
                }
            }
        }
        return cards;
    }
}
