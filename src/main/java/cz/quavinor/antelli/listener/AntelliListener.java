package cz.quavinor.antelli.listener;

import cz.quavinor.antelli.model.AntelliResponse;

/**
 * Callbacks of the core to the screen that shows the assistant.
 */
public interface AntelliListener {

    /** The core finished its start-up (migrations, knowledge base, favourites, aliases). */
    void onInit();

    /** A query is being processed. */
    void onStartThinking();

    /** The answer to a query or to a tapped item. */
    void onResponse(AntelliResponse response);
}
