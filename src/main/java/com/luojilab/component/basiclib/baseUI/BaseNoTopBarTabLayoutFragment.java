/*
 * Base fragment that shows a tab strip above a ViewPager. initView finds both views, then asks the
 * subclass for its page fragments once and stores them. It builds one tab per name from
 * getTabNames() and sets a pager adapter over the stored fragments. Tab selection and page change
 * each get a listener from the subclass. This class does not link the tabs and the pages itself,
 * so any syncing between them is left to those listeners.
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

public abstract class BaseNoTopBarTabLayoutFragment extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_no_topbar_tablayout;
    }

    @Override
    protected void initView(View rootView) {
        findView(rootView);
        // initFragments() must come before initTab() and initVp(), since both read the fragments
        // field.
        initFragments();
        initTab();
        initVp();
    }

    private void initVp() {
        // Uses the child fragment manager, so the pages live inside this fragment rather than in
        // the activity.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // A null list yields zero pages, so getItem is never called on it.
                return fragments == null ? 0 : fragments.size();
            }
        });

        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // The limit equals the page count, so every page stays alive. For example, 3 fragments
        // give a limit of 3.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        // No tabs are built if either list is null. The tab count follows the names list, not the
        // number of fragments.
        if (fragments == null) return;
        tabNames = getTabNames();
        if (tabNames == null) return;
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            customTabEntities.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(customTabEntities);

        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    protected abstract OnTabSelectListener getTabSelectListener();

    protected abstract ViewPager.OnPageChangeListener getViewPagerChangeListener();

    protected abstract List<String> getTabNames();

    protected abstract List<Fragment> getFragments();

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab);
        vp = rootView.findViewById(R.id.vp);
    }

    /**
     * These getters return null until initView has run.
     */
    public ViewPager getViewPager(){
        return vp;
    }

    public CommonTabLayout getTabLayout(){
        return tabLayout;
    }

    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private List<String> tabNames;
    private List<Fragment> fragments;
}
