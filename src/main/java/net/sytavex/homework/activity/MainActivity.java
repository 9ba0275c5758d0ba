/*
 * Hosts a single HomeWorkFragment, created with 0, under the tag "HomeworkFragment".
 */
package net.sytavex.homework.activity;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.homework.R;
import net.sytavex.homework.fragment.HomeWorkFragment;

public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_main;
    }

    @Override
    protected void initView() {
        // When the activity is recreated, the fragment manager has already restored the tagged
        // fragment, so returning here avoids adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("HomeworkFragment") != null) {
            return;
        }
        Fragment fragment = HomeWorkFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,fragment,"HomeworkFragment").show(fragment).commit();
    }
}
