/*
 * Gson model of one id-value pair from an answer's "state" list.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

public class State {
    @SerializedName("id")
    private String mId;
    /**
     * Declared as Object, so Gson picks the type from the JSON: a string stays a String, true
     * becomes a Boolean, and 3 becomes the Double 3.0.
     */
    @SerializedName("value")
    private Object mValue;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }
}
