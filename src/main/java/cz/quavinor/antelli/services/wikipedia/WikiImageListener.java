/*
 * Callback that receives an image URL found by a background lookup.
 */
package cz.quavinor.antelli.services.wikipedia;

public interface WikiImageListener {
    void onImageReceived(String url);
}
