/*
 * A tap-driven toggle: a FrameLayout that holds one centered AppCompatTextView, whose background
 * shows either a checked or an unchecked image. The constructor reads the images and icon size
 * from XML attributes, builds the child, starts unchecked and installs the click handler. Tapping
 * an unchecked button checks it and reports onCheck. Tapping a checked one reports onActionClick
 * instead, and only an outside call to unCheck() brings back the first behaviour. Callbacks use
 * the listener interfaces declared in RecordActionButton.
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

public class HorizRecordActionButton extends FrameLayout {
    private int checkRes;
    private boolean cancheck;
    private boolean isChecked;
    private int unCheckRes;
    private RecordActionButton.OnCheckListener onCheckListener;
    private RecordActionButton.OnActionClickListener onActionClickListener;
    private int iconWidth;
    private int iconHeight;

    public void setOnActionClickListener(RecordActionButton.OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public void setOnCheckListener(RecordActionButton.OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public HorizRecordActionButton(Context context) {
        this(context, null);
    }

    public HorizRecordActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizRecordActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Re_Horiz_Record_ActionButton);

        // Without these attributes, the shared audio images are used for both states.
        checkRes = typedArray.getResourceId(R.styleable.Re_Horiz_Record_ActionButton_re_horiz_check_src, R.mipmap.re_audio_checked);
        unCheckRes = typedArray.getResourceId(R.styleable.Re_Horiz_Record_ActionButton_re_horiz_uncheck_src, R.mipmap.re_audio_unchecked);
        cancheck = typedArray.getBoolean(R.styleable.Re_Horiz_Record_ActionButton_re_horiz_cancheck, true);
        // The default is WRAP_CONTENT, so when no size is given the cast gives back that same
        // constant. A size given in dp comes back in pixels.
        iconWidth = (int) typedArray.getDimension(R.styleable.Re_Horiz_Record_ActionButton_re_horiz_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconHeight = (int) typedArray.getDimension(R.styleable.Re_Horiz_Record_ActionButton_re_horiz_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);

        typedArray.recycle();
        // The child must exist before unCheck(), because unCheck() sets its background through
        // getTextView().
        initCheckBox(context);
        unCheck();
        setListener();

    }

    private void setListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!isChecked()){
                    check();
                    if(onCheckListener!=null){
                        onCheckListener.onCheck(view);
                    }
                }else {
                    if(onActionClickListener!=null){
                        onActionClickListener.onActionClick(view);
                    }
                }

            }
        });
    }

    private void initCheckBox(Context context) {
        AppCompatTextView tv = new AppCompatTextView(context);

        LayoutParams params = new LayoutParams(iconWidth, iconHeight);
        params.gravity = Gravity.CENTER;
        addView(tv, params);
    }

    public AppCompatTextView getTextView() {

        // Relies on the text view being child 0. Adding another view at index 0 would make this
        // cast fail.
        return (AppCompatTextView) this.getChildAt(0);
    }

    public void setCheckRes(int checkRes) {
        this.checkRes = checkRes;
        // The new image is applied at once, so calling this also marks the button checked.
        this.check();
    }

    public void check() {
        this.getTextView().setBackgroundResource(checkRes);
        isChecked=true;
    }

    public void unCheck() {
        this.getTextView().setBackgroundResource(unCheckRes);
        isChecked=false;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Replaces the image background with a filled shape rounded by 60 pixels. isChecked is left
     * unchanged, and the next check() or unCheck() puts an image back.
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
    public interface OnActionClickListener{
        public void onActionClick(View view);
    }

}
