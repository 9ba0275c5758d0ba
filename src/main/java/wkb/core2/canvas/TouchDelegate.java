package wkb.core2.canvas;

import android.graphics.Canvas;
import android.view.MotionEvent;

import wkb.core2.export.WritingBoardEvent;

/**
 * CanvasView hands its touches and drawing to this delegate.
 */
public interface TouchDelegate {

    boolean onTouch(MotionEvent event);

    boolean onWritingBoardTouchEvent(WritingBoardEvent event);

    void onDraw(Canvas canvas);
}
