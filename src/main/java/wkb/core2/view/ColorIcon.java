/*
 * A color swatch whose color and checked state come from XML attributes; setting the checked state
 * swaps the bordered background and repaints its fill with the swatch color.
 */
package wkb.core2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import wkb.core2.R;
import wkb.core2.WkbCore;

/**
 * 画笔颜色选择
 */

public class ColorIcon extends RelativeLayout {

    public boolean isChecked = false;
    public int value;

    public ColorIcon(Context context) {
        this(context, null);
    }

    public ColorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tbar_colors_, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Attrs);
        // value defaults to 0 when the XML gives no color; it must be read before setChecked,
        // which paints with it.
        value = a.getColor(R.styleable.Attrs_i_color, 0);
        setChecked(a.getBoolean(R.styleable.Attrs_isChecked, false));
        a.recycle();
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (this.isChecked)
            setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.colors_border));
        else
            setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.colors_border_none));
        // mutate keeps the color change from reaching other views that share the same drawable
        // resource.
        LayerDrawable layerDrawable = (LayerDrawable) getBackground().mutate();
        // Both border drawables must be layer lists whose fourth layer is a GradientDrawable, or
        // the index or these casts fail.
        GradientDrawable backgroundShape = (GradientDrawable) layerDrawable.getDrawable(3);// 获取第4层资源
        backgroundShape.setColor(value); // 更新颜色
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public int getValue() {
        return value;
    }
}
