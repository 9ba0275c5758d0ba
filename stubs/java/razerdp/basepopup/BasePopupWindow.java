// Stand-in for razerdp BasePopup 2.x (razerdp.basepopup): a popup whose content view (made by onCreateContentView in the constructor) is shown in a full-screen android.widget.PopupWindow over a dimmed mask, placed by gravity or next to an anchor; a tap on the mask or Back dismisses it.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public abstract class BasePopupWindow {

    private final Context context;
    private final View contentView;
    private final FrameLayout mask;
    private final Window window;
    private int popupGravity = Gravity.NO_GRAVITY;
    private int offsetX;
    private int offsetY;
    private boolean outSideDismiss = true;
    private boolean autoShowInputMethod;

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    /** Back reaches the popup window as dismiss(); it is handed to onBackPressed instead. */
    private class Window extends PopupWindow {
        Window(View view) {
            super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        @Override
        public void dismiss() {
            onBackPressed();
        }

        void close() {
            super.dismiss();
        }
    }

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0x8f000000);
        // Touches the content leaves unhandled reach the mask too; only those outside the content dismiss.
        mask.setOnTouchListener((v, event) -> {
            Rect content = new Rect();
            contentView.getHitRect(content);
            if (event.getAction() == MotionEvent.ACTION_UP && outSideDismiss && !content.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
            return true;
        });
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        mask.addView(contentView, lp == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(lp));
        window = new Window(mask);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireContext());
    }

    public abstract View onCreateContentView();

    /** Inflates with a throwaway parent so the root keeps its layout_width and layout_height. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public BasePopupWindow setWidth(int width) {
        params().width = width;
        return this;
    }

    public BasePopupWindow setHeight(int height) {
        params().height = height;
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** The content always stays inside the full-screen mask, so it is fitted to the screen anyway. */
    public BasePopupWindow setFitSize(boolean fitSize) {
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setAutoShowInputMethod(boolean autoShow) {
        autoShowInputMethod = autoShow;
        return this;
    }

    /** The mask's drawable; 0 leaves it clear. */
    public BasePopupWindow setBackground(int drawableRes) {
        if (drawableRes == 0) mask.setBackground(null);
        else mask.setBackgroundResource(drawableRes);
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showPopupWindow() {
        show(null, null);
    }

    public void showPopupWindow(View anchor) {
        show(anchor, null);
    }

    /** At the screen point (x, y), placed around it as around an anchor. */
    public void showPopupWindow(int x, int y) {
        show(null, new Rect(x, y, x, y));
    }

    /**
     * Without an anchor the content sits in the mask by the popup gravity (centred by default). Next to an anchor
     * it lines up with the anchor's left edge (or its centre for CENTER_HORIZONTAL) and goes below it (above for
     * TOP, over its centre for CENTER_VERTICAL). The offsets move it from there.
     */
    private void show(final View anchor, final Rect point) {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        final View decor = ((Activity) base).getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            // Before the activity's window is attached: View.post holds this until it is.
            decor.post(() -> show(anchor, point));
            return;
        }
        final boolean anchored = anchor != null || point != null;
        params().gravity = anchored ? Gravity.TOP | Gravity.START : popupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : popupGravity;
        contentView.setTranslationX(offsetX);
        contentView.setTranslationY(offsetY);
        contentView.setVisibility(anchored ? View.INVISIBLE : View.VISIBLE);
        if (autoShowInputMethod) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        window.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        if (anchored) {
            mask.post(() -> {
                int[] at = new int[2];
                Rect r = point;
                if (r == null) {
                    anchor.getLocationOnScreen(at);
                    r = new Rect(at[0], at[1], at[0] + anchor.getWidth(), at[1] + anchor.getHeight());
                }
                mask.getLocationOnScreen(at);
                int w = contentView.getWidth();
                int h = contentView.getHeight();
                int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
                int x = (popupGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? r.centerX() - w / 2 : r.left;
                int y = vertical == Gravity.TOP ? r.top - h : vertical == Gravity.CENTER_VERTICAL ? r.centerY() - h / 2 : r.bottom;
                contentView.setTranslationX(x - at[0] + offsetX);
                contentView.setTranslationY(y - at[1] + offsetY);
                contentView.setVisibility(View.VISIBLE);
            });
        }
        Animation animation = onCreateShowAnimation();
        if (animation != null) contentView.startAnimation(animation);
        if (autoShowInputMethod && contentView.requestFocus()) {
            View focus = contentView.findFocus();
            focus.post(() -> ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, 0));
        }
        onShowing();
    }

    public void onShowing() {
    }

    public void dismiss() {
        window.close();
    }

    /** Back dismisses the popup; return true after handling it. */
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Moves by fractions of the content's own height, e.g. 1f to 0f slides up into place. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
