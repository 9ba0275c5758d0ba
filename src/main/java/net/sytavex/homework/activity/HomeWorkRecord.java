/*
 * Shows the homework record page by putting a HomeWorkFragment, created with TAY_RECORD, into the
 * "fragment" container and titling the top bar.
 */
package net.sytavex.homework.activity;

import android.widget.FrameLayout;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.homework.R;
import net.sytavex.homework.fragment.HomeWorkFragment;

/**
 * Describe:作业记录页面
 */
public class HomeWorkRecord extends BaseActivity {
    /**
     * Passed to HomeWorkFragment.newInstance; MainActivity passes 0 to the same factory.
     */
    private static final int TAY_RECORD = 1;
    private FrameLayout fragment;
    private TopBar topbar;

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_record;
    }

    @Override
    protected void initView() {
        // Views must be found before initTopView uses topbar.
        findView();
        replaceFragment(R.id.fragment, HomeWorkFragment.newInstance(TAY_RECORD));
        initTopView();
    }

    private void findView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        fragment = (FrameLayout) findViewById(R.id.fragment);
    }

    private void initTopView() {
        topbar.setCenterText(getString(R.string.ho_see_work));
    }
}
