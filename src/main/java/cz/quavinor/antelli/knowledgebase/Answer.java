package cz.quavinor.antelli.knowledgebase;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Answer implements Serializable {

    private HashMap<String, Object> attributes;
    private String answer;

    public Answer(String answer) {
        setAnswer(answer);
    }

    /**
     * Reads "answer" and, if "attributes" is not null, reads it as a string and parses it again as
     * JSON to copy eight fixed keys; a key that is missing or null is stored as null. A
     * JSONException is only printed, so the answer may stay null or the attributes unread.
     */
    public Answer(JSONObject answer) {
        try {
            this.answer = answer.getString("answer");
            if(!answer.isNull("attributes")) {
                attributes = new HashMap<String, Object>();
                JSONObject attrs = new JSONObject(answer.getString("attributes"));
                attributes.put("web", attrs.isNull("web") ? null : attrs.getString("web"));
                attributes.put("phone", attrs.isNull("phone") ? null : attrs.getString("phone"));
                attributes.put("email", attrs.isNull("email") ? null : attrs.getString("email"));
                attributes.put("address", attrs.isNull("address") ? null : attrs.getString("address"));
                attributes.put("facebook", attrs.isNull("facebook") ? null : attrs.getString("facebook"));
                attributes.put("youtube", attrs.isNull("youtube") ? null : attrs.getString("youtube"));
                // Coordinates are stored as Double, and AnswerItem casts them back to Double when
                // it builds the geo URI.
                attributes.put("latitude", attrs.isNull("latitude") ? null : attrs.getDouble("latitude"));
                attributes.put("longitude", attrs.isNull("longitude") ? null : attrs.getDouble("longitude"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return getAnswer();
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }




}
