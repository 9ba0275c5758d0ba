// Stand-in for the Tencent X5 web view (com.tencent.smtt): the platform's default chrome client is used.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
