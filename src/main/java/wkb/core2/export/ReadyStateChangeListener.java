/*
 * Callbacks for a loaded document: onChange for events, and onReady with page size, page count,
 * resource id and images.
 */
package wkb.core2.export;

/**
 * PPT状态回调
 */
public interface ReadyStateChangeListener {

    /**
     * @param code 200 媒体事件，201 翻页
     */
    void onChange(int code, int page, String param);

    void onReady(int pageWidth, int pageHeight, int pageCount, String resourceId, String images);
}
