/*
 * Movable pointer icon placed over the canvas container. show() toggles it; when showing, initUI
 * picks the cursor image for the color in the shared Config, sizes the view to its content and
 * puts its top-left corner at the container's center. Dragging moves it by rewriting its margins
 * within the container bounds. Every down, move and up point goes to a long-press listener whose
 * onLongPress opens a popup for choosing black, white or red, or for removing the pointer. A
 * chosen color is written back to Config, so the next show keeps it.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.calritix.listener.OnLongPressListener;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.export.Config;

/**
 * ************************************************************************
 * <p/>
 * 鼠标点光标
 * <p/>
 * ************************************************************************
 */
public class PointerView extends FrameLayout {

    // 画布配置
    private Config config;
    /**
     * This view itself, because view_pointer_ is inflated into it with attachToRoot set to true.
     */
    private View          mBaseView;
    private Context       mContext;
    private ImageView     mImageView;
    private PopupWindow   popupWindow;
    /**
     * Last and gesture-start pointer positions in view-local coordinates; moveTo uses both.
     */
    private float         mLastTouchX;
    private float         mLastTouchY;
    private float         mLastDownX;
    private float         mLastDownY;
    /**
     * Created in the constructor, so it is never null in onTouchEvent; its onLongPress override
     * opens the popup menu.
     */
    private OnLongPressListener onLongPressListener;

    public PointerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mBaseView = LayoutInflater.from(context).inflate(R.layout.view_pointer_, this, true);

        this.mContext = context;
        config = WkbCore.INSTANCE.getConfig();

        mImageView = (ImageView) findViewById(R.id.pointer_image);

        onLongPressListener = new OnLongPressListener() {
            @Override
            public void onLongPress(float x, float y) {
                showPopupMenu();
            }
        };
    }

    public void show() {
        // Acts as a toggle: a visible pointer is hidden, and otherwise initUI runs before the
        // pointer becomes visible.
        if (getVisibility() != View.VISIBLE) {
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
        // 设置pointer颜色
        switch (config.getPointerColor()) {
            case Color.BLACK:
                mImageView.setImageResource(R.drawable.cursor_black_2);
                break;
            case Color.WHITE:
                mImageView.setImageResource(R.drawable.cursor_white_2);
                break;
            case Color.RED:
                mImageView.setImageResource(R.drawable.cursor_red_2);
                break;
            default:
                break;
        }

        // 设置位置和尺寸
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Measures the inflated content once per dimension and sizes the view to match it.
        int width = getViewWidth(mBaseView);
        int height = getViewHeight(mBaseView);
        // 修改控件宽度和高度
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        // 显示到画布中央
        showTo(config.getCanvasContainerWidth() / 2, config.getCanvasContainerHeight() / 2);
    }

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
        // Only the first pointer is followed.
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                onLongPressListener.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The margin ends up shifted by the offset from the down point, as worked through
                // in moveTo.
                moveTo(x - mLastTouchX, y - mLastTouchY);
                mLastTouchX = x;
                mLastTouchY = y;
                onLongPressListener.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onLongPressListener.onTouchUp(x, y);
                break;
        }
        // Consumes the whole gesture, so move and up events keep arriving here.
        return true;
    }

    private void moveTo(float dx, float dy) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float maxWidth = config.getCanvasContainerWidth() - layoutParams.width;
        float maxHeight = config.getCanvasContainerHeight() - layoutParams.height;
        float left = layoutParams.leftMargin;
        float top = layoutParams.topMargin;
        // mLastTouchX + dx is the current x, so the margin grows by (x - mLastDownX): leftMargin
        // 640, down at 10 and the pointer at 25 give 655.
        left += mLastTouchX + dx - mLastDownX;
        top += mLastTouchY + dy - mLastDownY;
        // Clamped to [0, container size - pointer size]; the upper clamp wins when the pointer is
        // larger than the container.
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
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        setLayoutParams(layoutParams);
    }

    /**
     * Sets the margins directly, with no bounds check.
     */
    private void showTo(int left, int top) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    /**
     * Builds a new popup on each long press and stores it in popupWindow, which the button
     * handlers dismiss.
     */
    private void showPopupMenu() {
        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_pointer_editbar, null);
        // 设置按钮的点击事件
        TextView pointer_editbar_black = ((TextView) contentView.findViewById(R.id.pointer_editbar_black));
        TextView pointer_editbar_white = ((TextView) contentView.findViewById(R.id.pointer_editbar_white));
        TextView pointer_editbar_red = ((TextView) contentView.findViewById(R.id.pointer_editbar_red));
        TextView pointer_editbar_delete = ((TextView) contentView.findViewById(R.id.pointer_editbar_delete));

        pointer_editbar_black.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mImageView.setImageResource(R.drawable.cursor_black_2);
                // Saving the color in Config lets the next initUI pick the same image.
                config.setPointerColor(Color.BLACK);
            }
        });

        pointer_editbar_white.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mImageView.setImageResource(R.drawable.cursor_white_2);
                config.setPointerColor(Color.WHITE);
            }
        });

        pointer_editbar_red.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mImageView.setImageResource(R.drawable.cursor_red_2);
                config.setPointerColor(Color.RED);
            }
        });

        pointer_editbar_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The pointer is visible at this point, so show() toggles it to GONE.
                show();
            }
        });

        // 创建一个PopupWindow
        int[] location = new int[2];
        // Screen position of this view, used to place the popup.
        this.getLocationOnScreen(location);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // 设置PopupWindow的进出动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 设置PopupWindow的显示位置
        popupWindow.showAtLocation(mBaseView, Gravity.NO_GRAVITY, location[0] - getMeasuredWidth(),
                location[1] - getMeasuredHeight());
        // 设置PopupWindow消失监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

}
