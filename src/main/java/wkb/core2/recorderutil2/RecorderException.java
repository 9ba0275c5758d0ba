/*
 * Checked exception carrying a message; MovieWriter throws it when a track is misused.
 */
package wkb.core2.recorderutil2;

public class RecorderException extends Exception {
    public RecorderException(String message) {
        super(message);
    }
}
