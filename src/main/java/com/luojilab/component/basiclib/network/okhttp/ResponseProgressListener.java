/*
 * Receives download progress as a whole percent from ProgressResponseBody.
 */
package com.luojilab.component.basiclib.network.okhttp;

public interface ResponseProgressListener {
    void onProgress(int progress);
}
