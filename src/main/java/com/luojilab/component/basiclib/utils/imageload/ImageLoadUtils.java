/*
 * Wraps Glide loads into ImageViews with preset cache, placeholder, crop and rounded-corner
 * options. Most static loads are bound to the application context rather than the view's screen,
 * and most return quietly on a null view; display(ImageView, File) throws instead. The progress
 * variant links Glide with ResponseProgressInterceptor through a listener keyed by URL, which is
 * registered before the load and removed when the load succeeds or fails. TransformationUtils is
 * used as the target wherever the view's height must follow the bitmap's aspect ratio.
 */
package com.luojilab.component.basiclib.utils.imageload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseView.BaseProgressImageView;
import com.luojilab.component.basiclib.network.okhttp.ResponseProgressInterceptor;
import com.luojilab.component.basiclib.network.okhttp.ResponseProgressListener;

import java.io.File;

/**
 * Description ： ImageLoad的工具类
 */
public class ImageLoadUtils {
    private static final String TAG = "ImageLoadUtils";

    public static void display(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // RESOURCE keeps only the decoded, transformed image on disk, not the original download.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.error(R.drawable.shape_round_gray);
        options.placeholder(R.drawable.shape_round_gray);
        // The decode size is taken from the view's current width and height.
        options.override(iv.getWidth(), iv.getHeight());
        options.centerCrop();//fitCenter()或centerCrop()
        Glide.with(BaseApplication.getAppContext()).load(url).apply(options).into(iv);
    }
    /**
     * 纯正圆角
     * */
    public static void displayRound(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        // CenterCrop runs before RoundedCorners so the corners are cut from the cropped image; the
        // radius is the px13 dimension in pixels.
        Glide.with(BaseApplication.getAppContext()).load(url)
                .transform(new CenterCrop(), new RoundedCorners(BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.px13))).into(iv);
    }

    public static void displayRound(ImageView iv, int dimenInt, String url) {
        if (iv == null) {
            return;
        }
        // dimenInt is a dimension resource id, which is resolved to pixels here, not a raw pixel
        // count.
        Glide.with(BaseApplication.getAppContext()).load(url)
                .transform(new CenterCrop(), new RoundedCorners(BaseApplication.getAppContext().getResources().getDimensionPixelSize(dimenInt))).into(iv);
    }
    /**
     * 保持比例不变，显示完整图片，加强边圆角
     * */
    public static void displayFitImg(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        // FitCenter keeps the whole image visible, so the corners round the scaled image rather
        // than the view's bounds.
        Glide.with(BaseApplication.getAppContext()).load(url)
                .transform(new FitCenter(), new RoundedCorners(BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.px13))).into(iv);
    }

    private void readPermissions(final Activity activity, final ImageView imageView, final String imgUrl) {
        // Loads only when both storage permissions are granted; otherwise it requests them with
        // request code 0 and loads nothing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Posting to the view's queue delays the load until the view has handled its pending
            // work, so TransformationUtils reads a laid-out width.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(BaseApplication.getAppContext()).asBitmap().load(imgUrl)
                            .into(new TransformationUtils(imageView));
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    public void displayAutoImg(ImageView iv, String url, Context context) {
        // Instance method, unlike the others, and bound to the given context.
        Glide.with(context).asBitmap().load(url).into(new TransformationUtils(iv));
    }

    public static void displayVideo(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        // Decoding as a bitmap makes Glide produce a still frame when the URL points to a video.
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(url).into(iv);
    }

    public static void displayVideoRound(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(url)
                .transform(new CenterCrop(), new RoundedCorners(BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.px13))).into(iv);
    }

    public static void display(ImageView iv, File file) {
        if (iv == null) {
            throw new IllegalArgumentException("argument error");
        }
        RequestOptions options=new RequestOptions();
        // ALL caches both the original and the transformed image on disk.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();//fitCenter()或centerCrop()
        Glide.with(BaseApplication.getAppContext()).load(file).apply(options).into(iv);
    }

    public static void displayWithNoScaleType(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.error(R.drawable.shape_round_gray);
        options.placeholder(R.drawable.shape_round_gray);
        // No override size or crop is set, so the ImageView's own scale type governs how the image
        // fits.
        Glide.with(BaseApplication.getAppContext()).load(url).apply(options).into(iv);
    }
    /**自定义默认图*/
    public static void display(ImageView iv, String url, int erroResInt) {
        if (iv == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The same resource serves as both the placeholder and the error image.
        options.error(erroResInt);
        options.placeholder(erroResInt);
        Glide.with(BaseApplication.getAppContext()).load(url).apply(options).into(iv);
    }

    public static void display(final BaseProgressImageView progressImageView, final String url) {
        if (progressImageView == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        // NONE keeps nothing on Glide's disk cache, so a repeated load is not served from disk.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // The listener is keyed by url, so the interceptor must see the same string that Glide
        // loads; progress is posted to the view's thread before it is applied.
        ResponseProgressInterceptor.addListener(url, new ResponseProgressListener() {
            @Override
            public void onProgress(final int progress) {
                if (progressImageView != null) {
                    progressImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressImageView != null) {
                                progressImageView.setProgress(progress);
                            }
                        }
                    });

                }
            }
        });
        Glide.with(BaseApplication.getAppContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Removing the listener on failure keeps a failed URL from leaving a stale entry;
                // returning false lets Glide show its error state.
                ResponseProgressInterceptor.removeListener(url);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                if (progressImageView != null) {
                    // Setting 100 here ensures the bar ends full even if the last progress event
                    // did not report completion.
                    progressImageView.setProgress(100);
                    ResponseProgressInterceptor.removeListener(url);
                }
                return false;
            }
        }).into(progressImageView.getImageView());

    }
}
