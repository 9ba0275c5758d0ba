// Stand-in for the Tencent X5 web view (com.tencent.smtt): a navigation request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
