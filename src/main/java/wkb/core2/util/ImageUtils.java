/*
 * Bitmap helpers: one writes a bitmap to a file and picks its encoding from the path's extension.
 * The other two return resized copies, one scaled by a uniform factor through a Matrix and one
 * scaled to exact pixel dimensions. The methods share no state and can be called in any order.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 保存图片，.png 存为PNG，其它存为JPEG；目录不存在时创建
     */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        // The parent directory is created first, because opening the stream under a missing
        // directory would throw FileNotFoundException. A bare file name has no parent, so nothing
        // is created for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The match ignores case, so "a.PNG" is written as PNG. Any other ending, such as ".jpg"
        // or ".webp", or no extension at all, gives JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so quality matters only in the JPEG branch.
            bitmap.compress(format, quality, fos);
            fos.flush();
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The same factor on both axes keeps the aspect ratio, and filtering smooths the result.
        // For example, a 200x100 bitmap at scale 0.5 becomes 100x50.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
