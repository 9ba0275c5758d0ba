package net.sytavex.media.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        String uri = "file://" + absPath;
        // Only exceptions thrown synchronously while the request is being started are swallowed
        // here; errors during the asynchronous load never reach this catch.
        try {
            Glide.with(img.getContext())
                    .load(uri)
                    .into(img);
        } catch (IllegalArgumentException e) {
            // load failures are ignored
        }
    }

    @Override
    public void displayRaw(final ImageView img, String absPath, final int width, final int height, final IBoxingCallback callback) {
        final String uri = "file://" + absPath;
        Glide.with(img.getContext())
                .load(uri)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true consumes the failure, so the target's own failure
                        // handling is skipped; with no callback, Glide handles the failure as
                        // usual.
                        if (callback != null) {
                            callback.onFail(e);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // When this returns true, Glide skips delivering the drawable to the
                        // target, so the code sets it itself; returning false lets Glide's default
                        // delivery set it.
                        if (resource != null && callback != null) {
                            img.setImageDrawable(resource);
                            callback.onSuccess();
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .into(img);
    }

}
