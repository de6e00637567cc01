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
     * JSON to copy eight fixed keys. A JSONException is only printed, so the answer may stay null
     * or the map may be only partly filled.
     */
    public Answer(JSONObject answer) {
        try {
            this.answer = answer.getString("answer");
            if(!answer.isNull("attributes")) {
                attributes = new HashMap<String, Object>();
                JSONObject attrs = new JSONObject(answer.getString("attributes"));
                attributes.put("web", attrs.getString("web"));
                attributes.put("phone", attrs.getString("phone"));
                attributes.put("email", attrs.getString("email"));
                attributes.put("address", attrs.getString("address"));
                attributes.put("facebook", attrs.getString("facebook"));
                attributes.put("youtube", attrs.getString("youtube"));
                // Coordinates are stored as Double, and AnswerItem casts them back to Double when
                // it builds the geo URI.
                attributes.put("latitude", attrs.getDouble("latitude"));
                attributes.put("longitude", attrs.getDouble("longitude"));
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
