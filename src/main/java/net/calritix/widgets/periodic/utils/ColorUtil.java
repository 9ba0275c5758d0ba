package net.calritix.widgets.periodic.utils;

import android.graphics.Color;

/**
 * 元素周期表的分类底色与状态字色，各附图例文字
 */
public class ColorUtil {
    public static final int[] color = {
            Color.parseColor("#FFFF9D81"), Color.parseColor("#FFFFDF80"), Color.parseColor("#FFFFBFFF"),
            Color.parseColor("#FFFF99CC"), Color.parseColor("#FFFFC0C0"), Color.parseColor("#FFCCCCCC"),
            Color.parseColor("#FFA0FFA0"), Color.parseColor("#FFFFFF99"), Color.parseColor("#FFC0FFFF")
    };
    public static final String[] colorTips = {
            "碱金属", "碱土金属", "镧系元素", "锕系元素", "过渡元素", "其他金属", "非金属", "卤素", "稀有气体"
    };
    public static final int[] textColor = {
            Color.parseColor("#FFFF0000"), Color.parseColor("#FF000000"), Color.parseColor("#FF0000FF"),
            Color.parseColor("#FF808080"), Color.parseColor("#FFB0B0B0")
    };
    public static final String[] textColorTips = {"气态", "固态", "液态", "人造", "未知"};
}
