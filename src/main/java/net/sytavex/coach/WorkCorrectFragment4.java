/*
 * Fragment with its own layout and an empty argument bundle. Its `lazyLoad` hook does nothing.
 */
package net.sytavex.coach;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.LazyFragment;

public class WorkCorrectFragment4 extends LazyFragment {

    /**
     * No arguments are passed, so every instance is the same.
     */
    public static Fragment newInstance() {
        Fragment fragment = new WorkCorrectFragment4();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_correct4;
    }

    @Override
    protected void lazyLoad() {

    }
}
