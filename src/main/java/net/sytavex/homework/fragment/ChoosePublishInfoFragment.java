/*
 * A publish-info page that only supplies its layout to BaseSupportFragment and leaves initView
 * empty, so it shows static content.
 */
package net.sytavex.homework.fragment;

import android.view.View;

import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.homework.R;

/**
 * 选择发布信息
 */
public class ChoosePublishInfoFragment extends BaseSupportFragment {
    /**
     * Typed as ISupportFragment so it can be started through the fragmentation stack.
     */
    public static ISupportFragment newInstance() {
        return new ChoosePublishInfoFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_choose_publish_info;
    }

    @Override
    protected void initView(View view) {
    }

}
