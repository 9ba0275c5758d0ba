/*
 * Draggable text box that sits in a FrameLayout over the canvas container. A touch drag moves the
 * box by rewriting its layout margins, clamped so the box stays inside the container size read
 * from the shared canvas Config. show() toggles visibility rather than only showing. When a
 * long-press listener is present, it receives each down, move and up point.
 */
package wkb.core2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.calritix.listener.OnLongPressListener;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.export.Config;

/**
 * ************************************************************************
 * <p/>
 * 文本编辑框
 * <p/>
 * ************************************************************************
 */
public class EditorTextView extends FrameLayout {

    // 画布配置
    private Config config;
    /**
     * This view itself, because view_editortext_ is inflated into it with attachToRoot set to
     * true.
     */
    private View    mBaseView;
    private Context mContext;
    // 关闭键
    private ImageView mIvClose;
    // 文本内容
    private TextView  mTvContent;

    /**
     * Pointer position at the previous touch event, in view-local coordinates, updated on each
     * move.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Pointer position at the start of the current gesture; moveTo measures the drag offset from
     * here.
     */
    private float mLastDownX;
    private float mLastDownY;

    private OnLongPressListener onLongPressListener;

    public EditorTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mBaseView = LayoutInflater.from(context).inflate(R.layout.view_editortext_, this, true);

        this.mContext = context;
        // Config is fetched once and kept; moveTo reads the container width and height from it on
        // every move.
        config = WkbCore.INSTANCE.getConfig();

        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Acts as a toggle: a visible box becomes GONE, and a box in any other state runs initUI and
     * then becomes VISIBLE.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            // init data
            initUI();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void initUI() {
    }

    /**
     * Measures the view again on each call and returns its measured width; getViewHeight does the
     * same for height.
     */
    private int getViewWidth(View view) {
        view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return view.getMeasuredWidth();
    }

    private int getViewHeight(View view) {
        view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return view.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is tracked, so extra fingers do not move the box.
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                if (onLongPressListener != null) onLongPressListener.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the step since the last event, but moveTo adds it back to mLastTouchX, so
                // the margin actually shifts by the offset from the down point.
                moveTo(x - mLastTouchX, y - mLastTouchY);
                mLastTouchX = x;
                mLastTouchY = y;
                if (onLongPressListener != null) onLongPressListener.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (onLongPressListener != null) onLongPressListener.onTouchUp(x, y);
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the box must be a child of a FrameLayout.
     */
    private void moveTo(float dx, float dy) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float maxWidth = config.getCanvasContainerWidth() - layoutParams.width;
        float maxHeight = config.getCanvasContainerHeight() - layoutParams.height;
        float left = layoutParams.leftMargin;
        float top = layoutParams.topMargin;
        // mLastTouchX + dx equals the current x, so this adds (x - mLastDownX) to the margin: with
        // leftMargin 100, down at 20 and the pointer now at 30, left becomes 110.
        left += mLastTouchX + dx - mLastDownX;
        top += mLastTouchY + dy - mLastDownY;
        // Clamps the margin to [0, container size - box size]; the upper clamp runs last, so a box
        // larger than the container ends at that negative bound.
        if (left < 0) {
            left = 0;
        }
        if (left > maxWidth) {
            left = maxWidth;
        }
        if (top < 0) {
            top = 0;
        }
        if (top > maxHeight) {
            top = maxHeight;
        }
        // Margins are truncated to whole pixels before the layout is updated.
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        setLayoutParams(layoutParams);
    }

    /**
     * Places the box's top-left corner at the given margins with no clamping.
     */
    private void showTo(int left, int top) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

}
