// Stands in for the maker's plugin SDK (io.antelli.sdk), which cannot be obtained: only the members
// the app calls.
package io.antelli.sdk.model;

/** A question asked of a service, with the language it is asked in. */
public class Question {

    private final String query;
    private final String languageCode;

    public Question(String query, String languageCode) {
        this.query = query;
        this.languageCode = languageCode;
    }

    public String getQuery() {
        return query;
    }
}
