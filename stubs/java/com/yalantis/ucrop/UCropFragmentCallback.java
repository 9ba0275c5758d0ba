// Stand-in for uCrop (com.yalantis.ucrop): what the host of a UCropFragment hears.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
