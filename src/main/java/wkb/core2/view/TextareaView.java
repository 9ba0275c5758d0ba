/*
 * Hosts an inflated EditText on a fixed green background for entering text, and turns what was
 * typed into a StaticLayout sized by a dirty rectangle so it can be drawn elsewhere. Callers
 * create it with the one-argument constructor, call an init overload, may set the rectangle, then
 * read getValue or getStaticLayout. The rectangle sets both the edit box's layout size and the
 * wrap width; while it is empty, the EditText's own measured size is used instead.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;
import wkb.core2.export.Config;
import wkb.core2.util.DisplayUtil;

/**
 * @Description : 文字输入框
 */
public class TextareaView extends LinearLayout {

    private EditText mEditText;

    private Context mContext;

    private RectF mDirtyRect;

    private StaticLayout mStaticLayout;

    private Config config;

    /**
     * Inflates the layout into this view and starts with an all-zero dirty rectangle, so the size
     * getters fall back to the EditText until a rectangle is set.
     */
    public TextareaView(Context context) {
        this(context, null);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_textarea_, this, true);
        config = WkbCore.INSTANCE.getConfig();
        setBackgroundColor(Color.parseColor("#07D4A2"));
        mEditText = this.findViewById(R.id.editable_text);
        mDirtyRect = new RectF(0, 0, 0, 0);
    }

    public TextareaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        mEditText.setTextColor(config.getPenColor(ActionType.TEXT));
        mEditText.addTextChangedListener(textWatcher);
    }

    public void init(EditText editText) {
        mEditText.setTextColor(config.getPenColor(ActionType.TEXT));
        // getTextSize reports pixels, so it is converted back to sp because setTextSize here reads
        // its value as sp.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.px2sp(editText.getTextSize()));
        mEditText.setText(editText.getText().toString());
        mEditText.setLayoutParams(editText.getLayoutParams());
        mEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Keeps the caller's RectF object itself, so later setDirtyRect calls write into that same
     * object; this overload attaches no text watcher.
     */
    public void init(String text, int penColor, float textSizeSp, RectF dirtyRect) {
        mEditText.setText(text);
        mEditText.setTextColor(penColor);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        mDirtyRect = dirtyRect;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTextColor(int penColor) {
        mEditText.setTextColor(penColor);
    }

    public void setTextSize(float textSizeSp) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setTextPxSize(float textSizePx) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getValue() {
        return mEditText.getText().toString();
    }

    /**
     * Sizes are cut to whole pixels, e.g. left 10.5 and right 110.9 give a width of 100.
     */
    public void setDirtyRect(float left, float top, float right, float bottom) {
        mDirtyRect.set(left, top, right, bottom);
        ViewGroup.LayoutParams layoutParams = mEditText.getLayoutParams();
        layoutParams.width = (int) (right - left);
        layoutParams.height = (int) (bottom - top);
        mEditText.setLayoutParams(layoutParams);
    }

    /**
     * Builds a new layout on every call from the current text, color and pixel size, wrapped at
     * getStaticLayoutWidth with normal alignment, spacing multiplier 1 and no extra spacing.
     */
    public StaticLayout getStaticLayout() {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(mEditText.getCurrentTextColor());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(mEditText.getTextSize());
        mStaticLayout = new StaticLayout(mEditText.getText(), textPaint, getStaticLayoutWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return mStaticLayout;
    }

    /**
     * A zero-width rectangle means none was set, so the EditText's measured width is used, which
     * is 0 before it has been laid out.
     */
    public int getStaticLayoutWidth() {
        if (mDirtyRect.right - mDirtyRect.left == 0.0F) {
            return mEditText.getWidth();
        }
        return ((int) (mDirtyRect.right - mDirtyRect.left));
    }

    public int getStaticLayoutHeight() {
        if (mDirtyRect.bottom - mDirtyRect.top == 0.0F) {
            return mEditText.getHeight();
        }
        return ((int) (mDirtyRect.bottom - mDirtyRect.top));
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every edit, so a color set by setTextColor is replaced by the configured
            // text pen color as soon as the text changes.
            mEditText.setTextColor(config.getPenColor(ActionType.TEXT));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
