// Stand-in for Boxing's default picker (com.bilibili.boxing_impl): picks through the system picker (ACTION_GET_CONTENT) and turns the returned Uris into media files.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing_impl.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class BoxingViewFragment extends AbsBoxingViewFragment {

    private static final int REQUEST_PICK = 0x2002;

    public static BoxingViewFragment newInstance() {
        return new BoxingViewFragment();
    }

    /** Shows the album name in the host's title. */
    public void setTitleTxt(TextView titleTxt) {
        // Only a fixed album name is set here; Boxing's own fragment also makes the title open its
        // album list.
        titleTxt.setText(R.string.boxing_default_album_name);
    }

    /** Opens the system picker for images or videos, several images in MULTI_IMG mode. */
    @Override
    public void startLoading() {
        // The choice goes through the system document picker here, whereas Boxing's fragment loads
        // the device's media into its own grid with albums and a selection count.
        BoxingConfig.Mode mode = getBoxingConfig().getMode();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mode == BoxingConfig.Mode.VIDEO ? "video/*" : "image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == BoxingConfig.Mode.MULTI_IMG);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /** A camera button (when the config asks for it) and a button that opens the picker again. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        if (getBoxingConfig().isNeedCamera()) {
            ImageView camera = new ImageView(inflater.getContext());
            camera.setImageResource(getBoxingConfig().getCameraRes());
            camera.setContentDescription(getString(R.string.boxing_camera));
            camera.setOnClickListener(v -> startCamera(requireActivity(), this, "/bili/boxing"));
            root.addView(camera);
        }
        Button album = new Button(inflater.getContext());
        album.setText(R.string.boxing_pick_from_album);
        album.setOnClickListener(v -> startLoading());
        root.addView(album);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            startLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<BaseMedia> medias = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                medias.add(toMedia(uri));
            }
        } catch (IOException e) {
            return;
        }
        // For content Uris the paths handed on point at copies in the app cache, where Boxing's
        // picker reports the media store's own file paths.
        onFinish(medias);
    }

    /** A file Uri is used where it is; other content is copied into the cache under its display name. */
    private BaseMedia toMedia(Uri uri) throws IOException {
        ContentResolver resolver = requireContext().getContentResolver();
        File file;
        String name = uri.getLastPathSegment();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            }
            File dir = new File(requireContext().getCacheDir(), "boxing/" + System.currentTimeMillis());
            dir.mkdirs();
            file = new File(dir, new File(name).getName());
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (getBoxingConfig().getMode() != BoxingConfig.Mode.VIDEO) {
            return new ImageMedia(file.getPath(), file.length());
        }
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            // an unreadable video keeps duration 0
        } finally {
            retriever.release();
        }
        return new VideoMedia(file.getPath(), file.length(), name, duration);
    }
}
