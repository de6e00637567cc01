package cz.quavinor.antelli.model;

/**
 * A reply that only opens its Intent, with no cards.
 */
public class AntelliIntentResponse extends AntelliResponse {
}
