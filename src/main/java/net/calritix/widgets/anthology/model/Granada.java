package net.calritix.widgets.anthology.model;

/**
 * 排版后的一个字：文字、位置、字号与颜色
 */
public class Granada {
    public String text;
    public float x;
    public float y;
    public float textSize;
    public int color;
}
