/*
 * Gson model of a reply holding one "result" flag, kept as a Boolean so an absent key stays null
 * rather than false.
 */
package cz.quavinor.antelli.compat.service.api.response;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CanAnswerResponce {
    @SerializedName("result")
    private Boolean mResult;

    public Boolean getResult() {
        return mResult;
    }

    public void setResult(Boolean result) {
        mResult = result;
    }
}
