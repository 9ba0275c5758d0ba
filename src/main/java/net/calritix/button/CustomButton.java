/*
 * Button that styles itself from XML attributes or from setBtnType. The constructor centers the
 * text and applies the text size at once. It reads a background type and a corner factor, then
 * posts a task that applies that type later, unless setBtnType has been called first. Filled types
 * use one color for fill and border with white text; outlined types use a white fill with colored
 * text and border. getDrawable reads the layout height, so layout params must exist before any
 * type is applied.
 */
package net.calritix.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import net.calritix.alertdialog.R;
import net.calritix.common.DisplayUtil;

/**
 * desc   : Button组件
 */

public class CustomButton extends AppCompatButton {

    public static final int BTN_TYPE_RED = 1;
    public static final int BTN_TYPE_GREEN = 2;
    public static final int BTN_TYPE_GREY = 3;
    public static final int BTN_TYPE_YELLOW = 4;
    public static final int BTN_TYPE_RED_EMPTY = 5;
    public static final int BTN_TYPE_GREEN_EMPTY = 6;
    public static final int BTN_TYPE_GREY_EMPTY = 7;
    public static final int BTN_TYPE_YELLOW_EMPTY = 8;

    public interface OnClickListener {
        void onClick();
    }

    //默认设置
    private int dftTxtSize = 14;
    /**
     * Opaque white in ARGB, the text color of the four filled types.
     */
    private int dftTxtColor = 0xFFFFFFFF;
    private int dftResId   = BTN_TYPE_GREEN;
    /**
     * Corner radius as a fraction of the layout height; 0 selects the fixed 4 dp fallback in
     * getDrawable.
     */
    private float dftRadius = 0f;
    /**
     * Set by setBtnType so the deferred XML type does not overwrite a type chosen in code before
     * the posted task runs.
     */
    private boolean btnTypeSet = false;

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER);
        setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

        //设置属性值
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        setTxtSize(t.getInteger(R.styleable.CustomButton_txtSize, dftTxtSize));
        // The attribute holds one of the BTN_TYPE constants, not a resource id: it goes straight
        // to setBtnType and defaults to green.
        final int resId = t.getInteger(R.styleable.CustomButton_bgResId, dftResId);
        dftRadius = t.getFloat(R.styleable.CustomButton_radius, dftRadius);

        // Deferred with post because getDrawable reads getLayoutParams, which is only available
        // once the view has a parent. The type is kept in a final local so the task does not touch
        // the TypedArray recycled below.
        post(new Runnable() {
            @Override
            public void run() {
                if (!btnTypeSet) {
                    setBtnType(resId);
                }
            }
        });

        t.recycle();
    }

    //设置文本大小
    public void setTxtSize(int txtSize){
        setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
    }

    public void setBtnType(int type){
        btnTypeSet = true;
        // Values outside 1 to 8 match no case: colors and background stay unchanged, yet
        // btnTypeSet is still true, so the XML type is skipped too.
        switch (type){
            case BTN_TYPE_RED:
                setTextColor(dftTxtColor);
                int btnRedColor = getResources().getColor(R.color.alert_dialog_red);
                setBackground(getDrawable(btnRedColor, btnRedColor));
                break;
            case BTN_TYPE_GREEN:
                setTextColor(dftTxtColor);
                int btnGreenColor = getResources().getColor(R.color.alert_dialog_green);
                setBackground(getDrawable(btnGreenColor, btnGreenColor));
                break;
            case BTN_TYPE_GREY:
                setTextColor(dftTxtColor);
                int btnGrayColor = getResources().getColor(R.color.alert_dialog_grey);
                setBackground(getDrawable(btnGrayColor, btnGrayColor));
                break;
            case BTN_TYPE_YELLOW:
                setTextColor(dftTxtColor);
                int btnYellowColor = getResources().getColor(R.color.alert_dialog_yellow);
                setBackground(getDrawable(btnYellowColor, btnYellowColor));
                break;
            case BTN_TYPE_RED_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_red));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_red)));
                break;
            case BTN_TYPE_GREEN_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_green));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_green)));
                break;
            case BTN_TYPE_GREY_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_grey));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_grey)));
                break;
            case BTN_TYPE_YELLOW_EMPTY:
                setTextColor(getResources().getColor(R.color.alert_dialog_yellow));
                setBackground(getDrawable(Color.WHITE, getResources().getColor(R.color.alert_dialog_yellow)));
                break;
        }
    }

    private Drawable getDrawable(int btnColor, int newStrokeColor){
        GradientDrawable drawable = new GradientDrawable();

        //通过控件高度设置圆角大小
        int cornerRadius = (int) (getLayoutParams().height * dftRadius);
        // The product is truncated to int: a 45 px tall button with radius 0.5 gets 22 px corners.
        // Radius 0 gives 0, and the 4 dp fallback is used instead.
        drawable.setCornerRadius(cornerRadius == 0 ? DisplayUtil.dip2px(getContext(), 4f) : cornerRadius);
        // The border is 1 pixel wide; for filled types it matches the fill, so only outlined types
        // show it.
        drawable.setStroke(1, newStrokeColor);
        drawable.setColor(btnColor);
        return drawable;
    }

}
