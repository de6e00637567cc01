package cz.quavinor.antelli;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.quavinor.antelli.services.tv.idnes.IdnesTvChannel;

import java.util.List;

/**
 * App settings kept in the default shared preferences.
 */
public class SettingsManager {

    private static SettingsManager instance;

    private static final String IDNES_TV_CHANNELS = "idnes_tv_channels";
    private static final String IDNES_TV_CHANNELS_DEFAULT = "1,2,3,4,5,6";

    public static SettingsManager get() {
        if (instance == null)
            instance = new SettingsManager();

        return instance;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    /**
     * The favourite iDNES TV channel ids, comma-separated, e.g. "1,2,3".
     */
    public String getIdnesTvChannels() {
        return getPreferences().getString(IDNES_TV_CHANNELS, IDNES_TV_CHANNELS_DEFAULT);
    }

    public void setIdnesTvChannels(List<IdnesTvChannel> channels) {
        StringBuilder ids = new StringBuilder();
        for (IdnesTvChannel channel : channels) {
            if (ids.length() > 0)
                ids.append(",");
            ids.append(channel.getId());
        }

        getPreferences().edit().putString(IDNES_TV_CHANNELS, ids.toString()).apply();
    }
}
