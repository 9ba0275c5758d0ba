package net.sytavex.media.activity;

import com.yalantis.ucrop.UCrop;

/**
 * Crops with a frame the user sizes freely, starting from the whole image.
 */
public class FreeStyleImageCropActivity extends BaseImageCropActivity {

    @Override
    protected UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        //开启自由模式（长宽自动适应；不开启此功能，会根据裁剪框宽高比变化）
        options.setFreeStyleCropEnabled(true);
        //隐藏底部布局
        options.setHideBottomControls(true);
        return options;
    }
}
