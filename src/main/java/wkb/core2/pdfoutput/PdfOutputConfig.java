/*
 * Holds PDF export settings as public fields that callers set directly, with defaults for image
 * quality, bitmap format and margin.
 */
package wkb.core2.pdfoutput;

import android.graphics.Bitmap;

/**
 * 导出PDF的参数
 */
public class PdfOutputConfig {
    // 保存目录与文件名（不含 .pdf）
    public String savePath;
    public String pdfName;
    // 封面缩略图保存路径
    public String coverPath;
    public int pdfWidth;
    public int pdfHeight;
    // 图片质量，100 表示不压缩
    public int imageQuality = 100;
    public int maxCanvasCropWidth;
    public int maxCanvasCropHeight;
    // 要导出的页码（从1开始），为空时导出全部
    public int[] userSetOutputPageArray;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * A new config starts with all four edges at zero, so it has no margin unless one is set.
     */
    public Margin margin = new Margin();

    public static class Margin {
        public float left;
        public float top;
        public float right;
        public float bottom;
    }
}
