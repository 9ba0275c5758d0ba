/*
 * Decodes the image behind a content Uri into a mutable bitmap, and scales a bitmap through
 * ImageUtils.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

    /**
     * 读取Uri对应的图片，返回可修改的Bitmap；失败返回null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so filters that call setPixels can edit the result in place.
        options.inMutable = true;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return ImageUtils.scaleBitmap(bitmap, scale);
    }
}
