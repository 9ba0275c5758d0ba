// Stand-in for the Tencent X5 web view (com.tencent.smtt): a script result callback, the same as the platform's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
