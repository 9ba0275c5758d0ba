/*
 * Static wrappers that forward to Activity, MediaStore, Context, View and Window calls. Three of
 * them check SDK_INT first and do nothing at all on older platforms, so callers get no sign that a
 * call was skipped.
 */
package wkb.core2.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

/**
 * Android 不同版本的方法兼容类。
 */
public class MethodsCompat
{
	/**
	 * 过场动画
	 */
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim)
	{
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * 获取缩略图
	 */
	public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options)
	{
		return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
	}
	
	/**
	 * 缓存目录
	 */
	public static File getExternalCacheDir(Context context)
	{
		return context.getExternalCacheDir();
	}
	
	/**
	 * 重新创建Activity
	 */
	public static void recreate(Activity activity)
	{
		// recreate exists only from API 11; below that the activity is left running as it is.
		if (Build.VERSION.SDK_INT >= 11)
		{
			activity.recreate();
		}
	}

	public static void setLayerType(View fullScreenFlip, int layerTypeSoftware, Paint paint) {
		// Layer types need API 11, and the paint is passed through unchanged.
		if (Build.VERSION.SDK_INT >= 11)
		{
			fullScreenFlip.setLayerType(layerTypeSoftware, paint);
		}
	}
	public static void setUiOptions(Window window, int optionsSlideBar) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Window UI options need API 14; lower versions silently keep their defaults.
		if (currentapiVersion >= 14) {
			window.setUiOptions(optionsSlideBar);
		}
	}
	
}
