// Stand-in for Fast Android Networking (com.androidnetworking): download callbacks, delivered on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
