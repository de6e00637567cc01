/*
 * Gson model of a metadata reply: each @SerializedName key fills its m-prefixed field, and every
 * accessor only reads or replaces that field with no checks. Samples arrive as a JSON array of
 * strings, settings as a list of SettingDef objects, and languages as one plain string rather than
 * a list.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class GetMetaResponse {
    @SerializedName("api_version")
    private String mApiVersion;
    @SerializedName("author")
    private String mAuthor;
    @SerializedName("description")
    private String mDescription;
    /**
     * Bound to a JSON array; a missing "samples" key leaves this null rather than an empty array,
     * so callers that loop over it need a null check.
     */
    @SerializedName("samples")
    private String[] mSamples;
    @SerializedName("settings")
    private List<SettingDef> mSettings;
    @SerializedName("name")
    private String mName;
    @SerializedName("languages")
    private String mLanguages;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("email")
    private String mEmail;

    public String getApiVersion() {
        return mApiVersion;
    }

    public void setApiVersion(String apiVersion) {
        mApiVersion = apiVersion;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Returns the stored array itself, so writes into it by a caller change this object's samples.
     */
    public String[] getSamples() {
        return mSamples;
    }

    public void setSamples(String[] samples) {
        mSamples = samples;
    }

    public List<SettingDef> getSettings() {
        return mSettings;
    }

    public void setSettings(List<SettingDef> settings) {
        mSettings = settings;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLanguages() {
        return mLanguages;
    }

    public void setLanguages(String languages) {
        mLanguages = languages;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
