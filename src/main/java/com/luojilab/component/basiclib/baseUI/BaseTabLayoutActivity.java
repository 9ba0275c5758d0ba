/*
 * Hosts a tab strip, a ViewPager of subclass fragments and a top bar whose left button closes the
 * activity. initView runs its steps in a fixed order: it looks up the views, fetches the
 * fragments, builds the tabs from getTabNames, and then gives the pager an adapter over the same
 * fragment list. The default listeners keep the tabs and pages in step: a page swipe selects the
 * tab, and a tab tap moves the pager. Tab i and page i share the same index.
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
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的activity
 */

public abstract class BaseTabLayoutActivity extends BaseActivity {

    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private List<Fragment> fragments;
    private List<String> tabNames;
    private TopBar topBar;
    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_tablayout;
    }

    @Override
    public void initView() {
        findView();
        // Fragments must be loaded before initTab, which skips building tabs when the list is
        // null.
        initFragments();
        initTab();
        initVp();
        topBar();
    }

    private void topBar() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, so the subclass sees a bar that already has the back click set.
        initTopBar(topBar);
    }


    private void initVp() {
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // A null fragment list gives an empty pager instead of an exception.
                return fragments == null ? 0 : fragments.size();
            }
        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // Keeping as many offscreen pages as there are fragments keeps every page alive once it is
        // created.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        if (fragments == null) {
            return;
        }
        tabNames = getTabNames();
        if (tabNames == null) {
            return;
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            // Only the title differs between entries; the tab count follows tabNames, not the
            // fragment count.
            tabEntities.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView() {
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        topBar = findViewById(R.id.topBar);
    }


    public ViewPager getViewPager() {
        return vp;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    protected abstract void initTopBar(TopBar topBar);

    protected abstract List<String> getTabNames();

    protected abstract List<Fragment> getFragments();


    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        };
    }
}
