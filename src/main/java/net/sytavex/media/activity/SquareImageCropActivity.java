/*
 * Builds uCrop options that lock the crop frame to a 1:1 ratio and hide the bottom control bar.
 */
package net.sytavex.media.activity;

import com.yalantis.ucrop.UCrop;

/**
 * Crops to a square.
 */
public class SquareImageCropActivity extends BaseImageCropActivity {

    @Override
    protected UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1, 1);
        options.setHideBottomControls(true);
        return options;
    }
}
