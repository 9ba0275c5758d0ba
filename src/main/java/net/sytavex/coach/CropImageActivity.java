/*
 * Activity on BaseActivity that reports a layout id of 0 and does no view setup.
 */
package net.sytavex.coach;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

public class CropImageActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initView() {
    }
}
