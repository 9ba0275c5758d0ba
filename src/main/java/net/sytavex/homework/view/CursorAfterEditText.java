/*
 * EditText that draws its own hint, right-aligned against the right padding and centred
 * vertically, in place of the framework's hint. The constructor saves the hint read from the
 * attributes and blanks the built-in one. onDraw then paints the saved text in the current hint
 * colour, but only while the field is empty.
 */
package net.sytavex.homework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import net.sytavex.homework.R;

public class CursorAfterEditText extends AppCompatEditText {

    private Paint mHintPaint;
    /**
     * Read only once, in init. A later setHint call is not copied here, and the framework would
     * draw that hint itself.
     */
    private CharSequence mHint;
    private int mCurHintTextColor;

    public CursorAfterEditText(Context context) {
        this(context, null);
    }

    public CursorAfterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public CursorAfterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mHint = getHint();
        // Blanking the built-in hint keeps the framework from drawing a second copy at the left.
        setHint("");
        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mHintPaint.setTextSize(getTextSize());
        // With RIGHT alignment, the x passed to drawText is where the text ends, so the hint grows
        // leftward from the right padding.
        mHintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mHint) || !TextUtils.isEmpty(getText())) {
            return;
        }
        canvas.save();
        ColorStateList colorStateList = getHintTextColors();
        if (colorStateList != null) {
            // Picks the colour for the current state, such as focused or disabled, falling back to
            // 0 when nothing matches; the paint is only touched when the colour changes.
            int curColor = colorStateList.getColorForState(getDrawableState(), 0);
            if (curColor != mCurHintTextColor) {
                mCurHintTextColor = curColor;
                mHintPaint.setColor(mCurHintTextColor);
            }
        }
        Paint.FontMetricsInt fm = mHintPaint.getFontMetricsInt();
        // Centres the text box vertically. With height 100, top -30 and bottom 8: (100 - 8 - 30) /
        // 2 = 31, and 31 + 30 gives baseline 61.
        int baseline = ((getHeight() - fm.bottom + fm.top) / 2) - fm.top;
        canvas.drawText(this.mHint, 0, mHint.length(),
                this.getWidth() - getPaddingRight() + getScrollX(), baseline, mHintPaint);
        canvas.restore();
    }
}
