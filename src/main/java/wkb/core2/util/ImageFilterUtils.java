/*
 * Each filter copies the pixels out with getPixels, computes new ARGB values and writes them back
 * with setPixels, keeping each pixel's alpha. A null bitmap is ignored, and setPixels throws
 * IllegalStateException on an immutable one.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片滤镜：降噪、二值化、反色，都在传入的可修改Bitmap上直接处理
 */
public class ImageFilterUtils {
    public ImageFilterUtils(Context context) {
    }

    /**
     * 3×3均值平滑
     */
    public void noiseReduction(Bitmap bitmap) {
        if (bitmap == null) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // Results go to a separate array, so each average uses the original neighbours rather than
        // ones already smoothed.
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so corners average 4 pixels, other border
                // pixels 6, and inner pixels 9.
                for (int j = Math.max(0, y - 1); j <= Math.min(h - 1, y + 1); j++) {
                    for (int i = Math.max(0, x - 1); i <= Math.min(w - 1, x + 1); i++) {
                        int c = src[j * w + i];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                // Integer division truncates, and alpha comes from the centre pixel only. Example:
                // a corner whose four reds are 10, 20, 30 and 41 gets 101/4 = 25.
                dst[y * w + x] = Color.argb(Color.alpha(src[y * w + x]), r / n, g / n, b / n);
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
    }

    /**
     * 按亮度128二值化为黑白
     */
    public void binary(Bitmap bitmap) {
        if (bitmap == null) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Luma weights of 0.299, 0.587 and 0.114 in thousandths: pure red gives 76 and turns
            // black, while pure green gives 149 and turns white.
            int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            int v = gray < 128 ? 0 : 255;
            pixels[i] = Color.argb(Color.alpha(c), v, v, v);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 反色，保留透明度
     */
    public void invert(Bitmap bitmap) {
        if (bitmap == null) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // XOR flips the three colour bytes and leaves alpha as it is: 0xFF102030 becomes
            // 0xFFEFDFCF.
            pixels[i] = pixels[i] ^ 0x00FFFFFF;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
