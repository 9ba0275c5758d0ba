// Stand-in for Boxing (com.bilibili.boxing): base of picker fragments; takes photos with the system camera and hands the result to the Boxing listener.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsBoxingViewFragment extends Fragment {

    private static final int REQUEST_CAMERA = 0x2001;
    Boxing.OnBoxingFinishListener mOnFinishListener;
    private String mCameraPath;

    /** Starts picking. */
    public abstract void startLoading();

    public BoxingConfig getBoxingConfig() {
        return Boxing.sConfig;
    }

    /**
     * The selection is dropped in this stub, while Boxing puts it into the fragment's arguments so
     * the picker opens with it already selected.
     */
    public AbsBoxingViewFragment setSelectedBundle(ArrayList<BaseMedia> selected) {
        return this;
    }

    public void onFinish(List<BaseMedia> medias) {
        if (mOnFinishListener != null) {
            // The Intent carries no extras in this stub, whereas Boxing puts the picked media into
            // it as its result list.
            mOnFinishListener.onBoxingFinish(new Intent(), medias);
        }
    }

    /** The photo taken, or null when none was taken. */
    public void onCameraFinish(BaseMedia media) {
        if (media != null) {
            onFinish(Collections.singletonList(media));
        }
    }

    /**
     * Opens the system camera; the photo is written to a new file under the app's external cache
     * in subFolder, shared through the app's FileProvider (authority package + ".boxing.provider").
     */
    public void startCamera(Activity activity, Fragment fragment, String subFolder) {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), subFolder);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        mCameraPath = file.getPath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".boxing.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("boxing_camera_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("boxing_camera_path", mCameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            File file = mCameraPath == null ? null : new File(mCameraPath);
            boolean taken = resultCode == Activity.RESULT_OK && file.length() > 0;
            onCameraFinish(taken ? new ImageMedia(file.getPath(), file.length()) : null);
        }
    }
}
