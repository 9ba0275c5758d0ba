/*
 * Crop area as screen fractions, with screen size, density and output pixel size.
 */
package wkb.core2.recorderutil2;

/**
 * 录屏裁剪参数：x、y、width、height 为占屏幕宽高的比例
 */
public class CropParams {
    public float x;
    public float y;
    public float width;
    public float height;
    public int screenWidth;
    public int screenHeight;
    public int screenDensityDpi;
    // 裁剪输出的像素尺寸
    public int cutWidth;
    public int cutHeight;
}
