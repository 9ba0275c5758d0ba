// Stand-in for android-3D-model-engine (org.andresoviedo): "android://<package>/assets/<path>" URLs read from the assets of the thread's activity (ContentUtils).
package org.andresoviedo.util.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Handles only "android" URLs and gives null for other protocols; reading a URL opens the part
 * after /assets/ from the assets of the thread's ContentUtils context, and otherwise throws
 * IOException.
 */
public class AndroidURLStreamHandlerFactory implements URLStreamHandlerFactory {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"android".equals(protocol)) return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        Context context = ContentUtils.getThreadActivity();
                        String path = url.getPath();
                        if (context == null || !path.startsWith("/assets/")) {
                            throw new IOException("not an asset: " + url);
                        }
                        return context.getAssets().open(path.substring("/assets/".length()));
                    }
                };
            }
        };
    }
}
