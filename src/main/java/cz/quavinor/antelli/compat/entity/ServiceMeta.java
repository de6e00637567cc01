/*
 * Describes one service the app can use, built either from a plugin's manifest service entry and
 * its meta-data bundle or from an API response, and exposes the fields to data binding. Each value
 * sits in an ObservableField read by @Bindable getters, and the setters return this so calls can
 * be chained. The type field tells plugins, API services and bots apart; the plugin constructor
 * sets TYPE_PLUGIN and the API constructor sets TYPE_API. Identity rests on serviceId alone
 * through equals and hashCode.
 */
package cz.quavinor.antelli.compat.entity;

import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.service.api.response.GetMetaResponse;

import java.util.Locale;

public class ServiceMeta extends BaseObservable {
    private ObservableField<String> packageName = new ObservableField<>();
    private ObservableField<String> serviceId = new ObservableField<>();
    private ObservableField<String> name = new ObservableField<>();
    private ObservableField<String> author = new ObservableField<>();
    private ObservableField<String> email = new ObservableField<>();
    private ObservableField<String> description = new ObservableField<>();
    private ObservableField<Boolean> hasSettings = new ObservableField<>(false);
    private ObservableField<Boolean> isEnabled = new ObservableField<>();
    private ObservableField<int[]> apiVersion = new ObservableField<>();
    private ObservableField<String[]> samples = new ObservableField<>();
    private ObservableField<String[]> languages = new ObservableField<>();
    /**
     * Drawable resource id inside the plugin's package; stays 0 when the meta-data names no icon
     * or the lookup fails.
     */
    private int icon;
    /**
     * Remote icon location, set only by the API constructor.
     */
    private String iconUrl;

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_PLUGIN = 1;
    public static final int TYPE_API = 2;
    public static final int TYPE_BOT = 3;

    private int type;

    public ServiceMeta() {}

    public ServiceMeta(ServiceInfo serviceInfo, Bundle metaData) {
        this.type = TYPE_PLUGIN;

        this.packageName.set(serviceInfo.packageName);
        this.serviceId.set(serviceInfo.name);

        this.name.set(metaData.getString("name"));
        this.author.set(metaData.getString("author"));
        this.email.set(metaData.getString("email"));
        this.description.set(metaData.getString("description"));

        // The bundle must hold api_version as text like "1.2.3"; a missing key leaves null for
        // setApiVersion to split, and the constructor throws.
        setApiVersion(metaData.getString("api_version"));

        this.hasSettings.set(metaData.getBoolean("settings", false));

        if (metaData.containsKey("samples")) {
            this.samples.set(splitBySemicolon(metaData.getString("samples")));
        }

        if (metaData.containsKey("languages")) {
            this.languages.set(splitBySemicolon(metaData.getString("languages")));
        }

        if (metaData.containsKey("icon")) {
            PackageManager pm = App.getInstance().getPackageManager();
            try {
                String rawIcon = metaData.getString("icon");
                // strip the path and extension to get the drawable resource name
                String iconName = rawIcon.substring(rawIcon.lastIndexOf("/") + 1, rawIcon.lastIndexOf("."));
                // The resources are read from the plugin's own package, so the returned id is
                // valid only there and is 0 if no drawable has that name.
                icon = pm.getResourcesForApplication(this.packageName.get()).getIdentifier(iconName, "drawable", packageName.get());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ServiceMeta(String serviceId, GetMetaResponse metaData) {
        this.type = TYPE_API;

        this.serviceId.set(serviceId);

        this.name.set(metaData.getName());
        this.author.set(metaData.getAuthor());
        this.email.set(metaData.getEmail());
        this.description.set(metaData.getDescription());

        // API services carry an icon URL instead of a resource id, and packageName stays unset for
        // them.
        iconUrl = metaData.getIcon();

        if (metaData.getSamples() != null) {
            // Samples arrive as an array, while languages arrive as one semicolon-separated string
            // and are split the same way as the plugin meta-data.
            this.samples.set(metaData.getSamples());
        }
        if (metaData.getLanguages() != null) {
            this.languages.set(splitBySemicolon(metaData.getLanguages()));
        }

        setApiVersion(metaData.getApiVersion());
    }

    private String samplesToString() {
        return arrayToSemicolonString(this.samples.get());
    }

    private String languagesToString() {
        return arrayToSemicolonString(this.languages.get());
    }

    /**
     * Inverse of splitBySemicolon without trimming: ["en", "cs"] becomes "en;cs", and a null array
     * gives an empty string.
     */
    private String arrayToSemicolonString(String[] items) {
        StringBuilder sb = new StringBuilder();
        if(items != null) {
            for (int i = 0; i < items.length; i++) {
                sb.append(items[i]);
                if (i < items.length - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    private String apiVersionToString() {
        // Reads exactly three components, so {1, 2, 3} becomes "1.2.3".
        return ("" + apiVersion.get()[0]) + "." + ("" + apiVersion.get()[1]) + "." + ("" + apiVersion.get()[2]);
    }

    private String[] splitBySemicolon(String value) {
        // Parts are trimmed after splitting, so "en; cs" yields ["en", "cs"]; String.split drops
        // trailing empty parts, so "en;cs;" also yields two entries.
        String[] result = value.split(";");
        for(int i=0; i<result.length;++i) {
            result[i] = result[i].trim();
        }
        return result;
    }

    @Bindable
    public String getServiceId() {
        return serviceId.get();
    }


    @Bindable
    public String getPackageName() {
        return packageName.get();
    }

    @Bindable
    public String getAuthor() {
        return this.author.get();
    }

    @Bindable
    public String getEmail() {
        return this.email.get();
    }

    @Bindable
    public String getDescription() {
        return this.description.get();
    }

    @Bindable
    public String getName() {
        return this.name.get();
    }

    public ServiceMeta setPackageName(String packageName) {
        this.packageName.set(packageName);
        return this;
    }

    public ServiceMeta setServiceId(String serviceId) {
        this.serviceId.set(serviceId);
        return this;
    }

    public ServiceMeta setName(String name) {
        this.name.set(name);
        return this;
    }

    public ServiceMeta setAuthor(String author) {
        this.author.set(author);
        return this;
    }

    public ServiceMeta setEmail(String email) {
        this.email.set(email);
        return this;
    }

    public ServiceMeta setDescription(String description) {
        this.description.set(description);
        return this;
    }

    public ServiceMeta setHasSettings(Boolean hasSettings) {
        this.hasSettings.set(hasSettings);
        return this;
    }

    public ServiceMeta setApiVersion(String apiVersion) {
        // The dot is escaped because split takes a regex. "1.2.3" yields {1, 2, 3}; parts after
        // the third are ignored, fewer than three throw ArrayIndexOutOfBoundsException and a
        // non-number throws NumberFormatException.
        String[] parts = apiVersion.split("\\.");
        this.apiVersion.set(new int[] {Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2])});
        return this;
    }

    public ServiceMeta setApiVersion(int[] apiVersion) {
        this.apiVersion.set(apiVersion);
        return this;
    }

    public ServiceMeta setSamples(String[] samples) {
        this.samples.set(samples);
        return this;
    }

    public ServiceMeta setLanguages(String[] languages) {
        this.languages.set(languages);
        return this;
    }

    @Bindable
    public String[] getSamples() {
        return samples.get();
    }

    public String[] getLanguages() {
        return languages.get();
    }

    @Bindable
    public String getLanguagesString() {
        StringBuilder sb = new StringBuilder();
        if(languages.get() != null) {
            for (int i = 0; i < languages.get().length; i++) {
                // Each code goes through Locale to a name in the device's default language, e.g.
                // ["en", "cs"] gives "English, Czech" under an English locale; a null array gives
                // an empty string.
                sb.append((new Locale(languages.get()[i])).getDisplayLanguage());
                if (i < languages.get().length - 1) sb.append(", ");
            }
        }
        return sb.toString();
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPlugin() {
        return this.type == TYPE_PLUGIN;
    }

    public boolean isApiService() {
        return this.type == TYPE_API;
    }

    public boolean isBot() {
        return this.type == TYPE_BOT;
    }

    @Bindable
    public int getIcon() { return icon; }

    @Override
    public boolean equals(Object other) {
        // Only serviceId is compared, so a plugin and an API service with the same id count as
        // equal; the id must be set before instances are compared or put into sets.
        return this.serviceId.get().equals(((ServiceMeta) other).getServiceId());
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal entries hash alike.
        return this.serviceId.get().hashCode();
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
