/*
 * Callback that receives a recorder error as a message string.
 */
package wkb.core2.recorderutil2;

public interface OnErrorListener {
    void onError(String error);
}
