// Word matching shared by the stand-ins of the search pages (Heureka, recepty.cz).
package cz.quavinor.antelli.stubs.web;

final class Words {
    private Words() {
    }

    /** True when the text, ignoring case, holds every word of the phrase (words split on spaces and "+"). */
    static boolean all(String text, String phrase) {
        for (String word : phrase.toLowerCase().split("[ +]+")) {
            if (!text.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }
}
