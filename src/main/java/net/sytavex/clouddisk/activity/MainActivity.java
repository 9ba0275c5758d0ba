/*
 * Hosts the top-level cloud disk fragment in R.id.fragment. initView returns early when a fragment
 * tagged CloudDiskFragment already exists, such as one restored after recreation, so a second copy
 * is never added on top of it.
 */
package net.sytavex.clouddisk.activity;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.fragment.CloudDiskFragment;

public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.cl_activity_main;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentByTag("CloudDiskFragment") != null) {
            return;
        }
        Fragment fragment = CloudDiskFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, "CloudDiskFragment").show(fragment).commit();
    }


}
