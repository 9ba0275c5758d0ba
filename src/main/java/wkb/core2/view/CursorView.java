/*
 * A floating cursor image that is placed by calling layout directly with a box around a touch
 * point. Its picture follows the current action type from CanvasUtils, and in CURSOR mode it uses
 * the pointer image picked by setCursorType. When the action type changes, the new image is
 * applied in a posted runnable, and cursorReady keeps the view from being shown until that
 * runnable has run.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wkb.core2.R;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ActionType;

/**
 * 自定义鼠标样式
 **/
public class CursorView extends LinearLayout {
    private int mCursorHeight;
    private int mCursorWidth;
    private ImageView mImageView;
    /**
     * Picks between the two placements in show; true puts the cursor above the touch point.
     */
    private boolean mMoveUp = true;
    private int mImageResourceId;
    /**
     * Action type whose image was last applied; show and extDeviceShow compare against it to
     * detect a change.
     */
    private int lastActionType;
    /**
     * Pointer style number from setCursorType, reused when the action type becomes CURSOR.
     */
    private int lastCursorType;
    /**
     * False from an action change until the posted image update runs; the view is only made
     * visible once this is true.
     */
    private boolean cursorReady;

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_cursor_, this, true);
        mImageView = (ImageView) view.findViewById(R.id_2.cursor_image);

        // Starts with pointer style 1, so the cursor has an image and a size before any action
        // type is applied.
        setCursorType(1);
    }


    private void moveTo(int startX, int startY, int endX, int endY) {
        // The box holds until the parent lays out its children again.
        layout(startX, startY, endX, endY);
    }

    public void moveUp(boolean moveUp) {
        mMoveUp = moveUp;
    }

    public void show(int x, int y) {
        if (CanvasUtils.getInstance().getActionType() != lastActionType) {
            cursorReady = false;
            updateCursorStyle();
        }
        if (cursorReady) {
            setVisibility(VISIBLE);
        }

        if (mMoveUp) {
            // Example with a 40 by 40 cursor at touch point (100, 200): the box is (80, 120) to
            // (120, 160), centred horizontally and one cursor height clear of the finger.
            int startX = x - mCursorWidth / 2;
            int startY = y - mCursorHeight * 2;
            int endX = x + mCursorWidth / 2;
            int endY = y - mCursorHeight;

            moveTo(startX, startY, endX, endY);

        } else {
            // Otherwise the cursor's bottom-left corner sits on the touch point.
            int startX = x;
            int startY = y - mCursorHeight;
            int endX = x + mCursorWidth;
            int endY = y;

            moveTo(startX, startY, endX, endY);
        }
    }

    /**
     * 外接设备连接状态显示
     */
    public void extDeviceShow(int x, int y) {
        if (CanvasUtils.getInstance().getActionType() != lastActionType) {
            cursorReady = false;
            updateCursorStyle();
        }
        if (cursorReady) {
            setVisibility(VISIBLE);
        }

        // 画笔和橡皮擦光标以左下角对齐触点
        if (lastActionType == ActionType.PEN_LINE
                || lastActionType == ActionType.DOTTED_LINE
                || lastActionType == ActionType.MARK_LINE
                || lastActionType == ActionType.LINE
                || lastActionType == ActionType.ERASER
                || lastActionType == ActionType.SMART_PEN) {
            int startX = x;
            int startY = y - mCursorHeight;
            int endX = x + mCursorWidth;
            int endY = y;
            moveTo(startX, startY, endX, endY);
        } else {
            // Other actions hang the cursor below and to the right, with its top-left corner on
            // the point.
            int startX = x;
            int startY = y;
            int endX = x + mCursorWidth;
            int endY = y + mCursorHeight;
            moveTo(startX, startY, endX, endY);
        }

    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    private void updateCursorStyle() {
        // Recorded before posting, so later calls with the same action don't queue more updates.
        lastActionType = CanvasUtils.getInstance().getActionType();
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                setActionCursor(lastActionType);
                cursorReady = true;
            }
        });
    }

    public void setActionCursor(int type) {
        // The size always comes from the solid pen image, whatever the type; the CURSOR branch
        // then measures again from the pointer image in setCursorType.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wkb_solid_pen);
        mCursorWidth = bitmap.getWidth();
        mCursorHeight = bitmap.getHeight();
        bitmap.recycle();
        switch (type) {
            case ActionType.LINE:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case ActionType.DOTTED_LINE:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case ActionType.MARK_LINE:
                mImageView.setImageResource(R.drawable.wkb_mark_pen);
                break;
            case ActionType.PEN_LINE:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case ActionType.SMART_PEN:
                mImageView.setImageResource(R.drawable.wkb_solid_pen);
                break;
            case ActionType.MOVE:
            case ActionType.GLOBAL_MOVE:
                mImageView.setImageResource(R.drawable.wkb_scroll);
                break;
            case ActionType.ERASER:
                mImageView.setImageResource(R.drawable.wkb_eraser);
                break;
            case ActionType.CURSOR:
                // Restores the last chosen pointer style instead of a fixed image.
                setCursorType(lastCursorType);
                break;
            default:
                mImageView.setImageResource(R.drawable.wkb_cursor);
                break;
        }
    }

    public void setCursorType(int type) {
        lastCursorType = type;
        // Every style takes its size from the red pointer image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_red_2);
        mCursorWidth = bitmap.getWidth();
        mCursorHeight = bitmap.getHeight();
        bitmap.recycle();
        // A type outside 1 to 6 leaves mImageResourceId at its previous value, so the image
        // doesn't change.
        switch (type) {
            case 1:
                mImageResourceId = R.drawable.cursor_red_2;
                break;
            case 5:
                mImageResourceId = R.drawable.cursor_redpoint_2;
                break;
            case 4:
                mImageResourceId = R.drawable.cursor_redpoint_large_2;
                break;
            case 2:
                mImageResourceId = R.drawable.cursor_white_2;
                break;
            case 3:
                mImageResourceId = R.drawable.cursor_black_2;
                break;
            case 6:
                mImageResourceId = R.drawable.cursor_hand_2;
                break;
        }
        mImageView.setImageResource(mImageResourceId);
    }


    public int getImageResourceId() {
        return mImageResourceId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
