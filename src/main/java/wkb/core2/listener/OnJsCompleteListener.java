/*
 * Callback that receives the page number a script run in a presentation returns.
 */
package wkb.core2.listener;

/**
 * PPT中JS调用完成后的回调，result为JS返回的页码（从1开始）
 */
public interface OnJsCompleteListener {
    void onJsComplete(int result);
}
