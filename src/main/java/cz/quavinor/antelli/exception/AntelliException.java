/*
 * Checked exception whose constructor argument becomes the message returned by getMessage.
 */
package cz.quavinor.antelli.exception;

public class AntelliException extends Exception {
    public AntelliException(String code) {
        super(code);
    }
}
