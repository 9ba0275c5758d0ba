/*
 * A FrameLayout button that shows one centered AppCompatTextView and swaps its background between
 * a checked and an unchecked image. The constructor reads the images, a flag and the icon size
 * from XML attributes, adds the child, starts unchecked and installs the click handler. The
 * cancheck attribute, true by default, picks the tap mode. When it is set, the first tap checks
 * the button and reports onCheck, and later taps do nothing until unCheck() is called. When it is
 * clear, every tap reports onActionClick and a tap never changes the checked state.
 */
package net.sytavex.record.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.record.R;

public class RecordActionButton extends FrameLayout {
    private int checkRes;
    private int unCheckRes;
    private boolean cancheck;
    private boolean isChecked;
    private OnCheckListener onCheckListener;
    private OnActionClickListener onActionClickListener;
    private TypedArray typedArray;
    // read before the TypedArray is recycled
    private int recordCheckRes;
    private int iconWidth;
    private int iconHeight;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public RecordActionButton(Context context) {
        this(context, null);
    }

    public RecordActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Re_Record_ActionButton);

        checkRes = typedArray.getResourceId(R.styleable.Re_Record_ActionButton_re_check_src, R.mipmap.re_audio_checked);
        unCheckRes = typedArray.getResourceId(R.styleable.Re_Record_ActionButton_re_uncheck_src, R.mipmap.re_audio_unchecked);
        cancheck = typedArray.getBoolean(R.styleable.Re_Record_ActionButton_re_cancheck, true);
        iconWidth = (int) typedArray.getDimension(R.styleable.Re_Record_ActionButton_re_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconHeight = (int) typedArray.getDimension(R.styleable.Re_Record_ActionButton_re_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads the same attribute as checkRes, so when re_check_src is given both hold that
        // image. They differ only when it is absent: checkRes then defaults to the audio image and
        // this field to the video image.
        recordCheckRes = typedArray.getResourceId(R.styleable.Re_Record_ActionButton_re_check_src, R.mipmap.re_video_checked);

        typedArray.recycle();
        // initCheckBox must run before unCheck(), which reaches the child through getTextView().
        initCheckBox(context);
        unCheck();
        setListener();

    }

    private void setListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (cancheck) {
                    if (!isChecked()) {
                        check();
                        if (onCheckListener != null) {
                            onCheckListener.onCheck(view);
                        }
                    }
                } else {
                    if (onActionClickListener != null) {
                        onActionClickListener.onActionClick(view);
                    }
                }

            }
        });
    }

    /**
     * Stores and applies the image at once, leaving the button checked. With cancheck set, taps
     * then stop reporting onCheck until unCheck() is called.
     */
    public void setCheckRes(int checkRes) {
        this.checkRes = checkRes;
        this.check();
    }

    /**
     * Switches the checked image to the one read at construction, for example the video image when
     * re_check_src was not set.
     */
    public void setRecordCheckRes() {
        setCheckRes(recordCheckRes);
    }

    private void initCheckBox(Context context) {
        AppCompatTextView tv = new AppCompatTextView(context);

        LayoutParams params = new LayoutParams(iconWidth, iconHeight);
        params.gravity = Gravity.CENTER;
        addView(tv, params);
    }

    public AppCompatTextView getTextView() {

        // Assumes the text view is child 0.
        return (AppCompatTextView) this.getChildAt(0);
    }

    public void check() {
        this.getTextView().setBackgroundResource(checkRes);
        isChecked = true;
    }

    public void unCheck() {
        this.getTextView().setBackgroundResource(unCheckRes);
        isChecked = false;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Replaces the background with a solid shape rounded by 60 pixels and leaves isChecked
     * unchanged. The next check() or unCheck() replaces it again.
     */
    public void setColor(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(60);
        gd.setColor(color);
        this.getTextView().setBackgroundDrawable(gd);
    }

    public interface OnCheckListener {
        public void onCheck(View view);
    }

    public interface OnActionClickListener {
        public void onActionClick(View view);
    }

}
