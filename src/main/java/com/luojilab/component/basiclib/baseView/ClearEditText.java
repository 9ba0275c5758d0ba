/*
 * Edit text with a clear icon drawn as its right compound drawable. Focus and text-change
 * callbacks show the icon only while the field is focused and non-empty. onTouchEvent treats a
 * finger lift inside the icon's box as a tap, which empties the field and notifies an optional
 * OnClearClickListener. A static shake animation is also offered.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.luojilab.component.basiclib.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {
    private Drawable mClearDrawable;
    //控件是否有焦点
    private boolean hasFocus;
    private Context context;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // Falls back to the library's own clear drawable when the layout sets no right
            // drawable.
            mClearDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
        }
        // Bounds are set by hand because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws using the drawable's current bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面的内容改变的监听
        addTextChangedListener(this);
        // Starts without focus, so the icon stays hidden until the user focuses the field.
        clearFocus();
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间，且竖直方向落在垂直居中的图标高度范围内，
     * 我们就算点击了图标。
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch re-enables the cursor, which onTextChanged hides while the field is empty.
        setCursorVisible(true);
        if (mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getX();
            // Horizontally, the hit box is the strip between the text area's right edge and the
            // right padding. Example: width 600, paddingRight 20 and an icon 40 wide with no
            // drawable padding give totalPaddingRight 60, so x must fall strictly between 540 and
            // 580.
            boolean isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight()))
                    && (eventX < (getWidth() - getPaddingRight()));
            int drawableHeight = mClearDrawable.getBounds().height();
            int eventY = (int) event.getY();
            // The icon is taken as vertically centred: a height of 100 with a 40-pixel icon gives
            // offY 30, so y must lie strictly between 30 and 70.
            int offY = (getHeight() - drawableHeight) / 2;
            boolean isInnerHeight = (eventY > offY)
                    && (eventY < (offY + drawableHeight));
            boolean isContains = isInnerWidth && isInnerHeight;
            if (isContains) {
                // Emptying the text fires onTextChanged, which hides the icon and cursor;
                // returning true keeps the lift from reaching the default handler.
                this.setText("");
                if (onClearClickListener != null)
                    onClearClickListener.onClear();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    //隐藏或者显示清楚的小图标
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Reuses the current left, top and bottom drawables, so only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入的内容有变化的时候调用
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        // Cursor visibility follows the text length regardless of focus.
        setCursorVisible(s.length() > 0);
    }

    /**
     * 之前的方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    // CycleTimes动画周期
    public static Animation shakeAnimation(int CycleTimes) {
        // CycleInterpolator swings the value between -1 and 1, so the view oscillates up to 10
        // pixels either side of its position. With 5 cycles over 1000 ms, each swing takes 200 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnClearClickListener {
        void onClear();
    }

    private OnClearClickListener onClearClickListener;

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }
}
