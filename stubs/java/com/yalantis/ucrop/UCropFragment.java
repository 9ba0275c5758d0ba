// Stand-in for uCrop (com.yalantis.ucrop): shows the source image and crops it to the frame (the whole image, or the largest centred area of the asked aspect ratio) into the destination file as JPEG, off the main thread.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A static ImageView replaces the library's gesture crop view, so the user cannot move or resize
 * the frame, and the free-style and hide-controls options are ignored here.
 */
public class UCropFragment extends Fragment {

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = getParentFragment() instanceof UCropFragmentCallback
                ? (UCropFragmentCallback) getParentFragment() : (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            image.setImageBitmap(decode(inflater.getContext(), requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI)));
        } catch (IOException e) {
            // an unreadable image fails again, with its error, when cropped
        }
        return image;
    }

    public void cropAndSaveImage() {
        Bundle args = requireArguments();
        Context context = requireContext().getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        callback.loadingProgress(true);
        new Thread(() -> {
            UCropResult result;
            try {
                result = new UCropResult(Activity.RESULT_OK, crop(context, args));
            } catch (IOException | RuntimeException e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            UCropResult done = result;
            main.post(() -> {
                callback.loadingProgress(false);
                callback.onCropFinish(done);
            });
        }, "ucrop").start();
    }

    private static Intent crop(Context context, Bundle args) throws IOException {
        Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        // The bitmap is cropped as stored, with no EXIF rotation; the library turns the image
        // upright before cropping.
        Bitmap source = decode(context, input);
        int width = source.getWidth();
        int height = source.getHeight();
        float x = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        float y = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.round(height * x / y);
            } else {
                height = Math.round(width * y / x);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the output URI comes back; the library's result also carries the crop's aspect
        // ratio, size and offset.
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Bitmap could not be decoded from the Uri: [" + uri + "]");
        }
        return bitmap;
    }

    public static class UCropResult {

        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
