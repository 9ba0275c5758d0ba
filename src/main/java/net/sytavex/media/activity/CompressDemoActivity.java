/*
 * Compares an image before and after compression. The button opens ImagePickActivity, and the
 * returned cutImageUri is shown on the left with its size. Each seek bar change then compresses
 * that file at the chosen quality on an io thread and shows the result on the right. The button
 * label is reused as the readout, showing quality and size.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.FormatUtils;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.sytavex.media.R;

public class CompressDemoActivity extends BaseActivity {
    private PhotoView left;
    private PhotoView right;
    private SeekBar seekBar;
    private Uri cutImageUri;
    private Button btChoose;
    /**
     * Holds every compression subscription so that onDestroy can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutResId() {
        return R.layout.media_act_compress_demo;
    }


    @Override
    protected void initView() {
        left = findViewById(R.id.left);
        seekBar = findViewById(R.id.seekBar);
        right = findViewById(R.id.right);
        btChoose = findViewById(R.id.bt_choose);

        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompressDemoActivity.this, ImagePickActivity.class);
                // Request code 0 is not checked when the result comes back.
                startActivityForResult(intent, 0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // nothing to compress until an image has been picked
                if (cutImageUri == null) {
                    return;
                }
                // Each change starts its own compression, and earlier ones are not cancelled when
                // a new one begins.
                disposables.add(new Compressor(CompressDemoActivity.this)
                        .setQuality(progress)
                        .setMaxHeight(3000)
                        .setMaxWidth(30000)
                        .compressToFileAsFlowable(new File(cutImageUri.getPath()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                ImageLoadUtils.displayWithNoScaleType(right, file.getPath());
                                // The label reads, for example, 40:size= followed by the rendered
                                // byte length of the compressed file.
                                btChoose.setText(progress + ":size=" + FormatUtils.renderFileSize("" + file.length()));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picker returns no data when cancelled
        if (data == null || data.getParcelableExtra("cutImageUri") == null) {
            return;
        }
        cutImageUri = data.getParcelableExtra("cutImageUri");
        ImageLoadUtils.displayWithNoScaleType(left, cutImageUri.getPath());
        // Starts the readout at 100 with the original file size as the reference for later
        // compressions.
        btChoose.setText("100:size=" + FormatUtils.renderFileSize("" + new File(cutImageUri.getPath()).length()));
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so that no pending result updates views after the screen
        // is gone.
        disposables.dispose();
        super.onDestroy();
    }
}
