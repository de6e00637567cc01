// Stands in for the maker's plugin SDK (io.antelli.sdk), which cannot be obtained: only the members
// the app calls.
package io.antelli.sdk.model;

import android.content.Intent;

/** What a hint or a card runs: a command text for its service, or an Intent. */
public class Command {

    private String command;
    private Intent intent;

    public Command(String command) {
        this.command = command;
    }

    public Command(Intent intent) {
        this.intent = intent;
    }

    /** Null for a command text. */
    public Intent getIntent() {
        return intent;
    }
}
