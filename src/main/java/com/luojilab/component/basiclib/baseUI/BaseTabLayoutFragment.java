/*
 * Embeds the same tab strip and ViewPager layout inside a fragment, building tabs from getTabNames
 * and pages from getFragments in initView. Unlike the activity version, it has no top bar and both
 * listeners are abstract. Keeping the selected tab and the visible page in step is therefore left
 * to the subclass.
 */
package com.luojilab.component.basiclib.baseUI;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的fragment
 */

public abstract class BaseTabLayoutFragment extends BaseFragment {

    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private List<Fragment> fragments;
    private List<String> tabNames;

    @Override

    protected int getLayoutResId() {
        return R.layout.base_fragment_tablayout;
    }

    @Override

    protected void initView(View view) {
        findView(view);
        initFragments();
        initTab();
        initVp();
    }

    private void initVp() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // One offscreen slot per fragment keeps all pages alive; a null list gives 0 here and 0
        // pages in the adapter above.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        // Tabs are only built when both lists are present; if either is null, the tab strip is
        // left without data.
        if (fragments == null) {
            return;
        }
        tabNames = getTabNames();
        if (tabNames == null) {
            return;
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            tabEntities.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView(View view) {
        tabLayout = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);
    }


    public ViewPager getViewPager() {
        return vp;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    protected abstract List<String> getTabNames();

    protected abstract List<Fragment> getFragments();

    protected abstract OnTabSelectListener getTabSelectListener();

    protected abstract ViewPager.OnPageChangeListener getViewPagerChangeListener();
}
