/*
 * Runs the app's two-page home screen: a bottom CommonTabLayout and a ViewPager kept in step, with
 * each page a fragment obtained from Navigate. initView works in a fixed order. Views are looked
 * up first, and the fragment list is filled before the tabs and pager read it. An update check
 * starts last. Choosing a tab moves the pager, and a page change moves the tab, so either control
 * can drive the other. The back key only leaves the screen when pressed twice within two seconds.
 */
package net.sytavex.homepage.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homepage.R;
import net.sytavex.homepage.fragment.HomePageFragment;

public class HomePageActivity extends BaseActivity {

    private static final String TAG = "home_page_MainActivity";
    /**
     * Tab的名字
     */
    private static final int[] TAB_NAME = {
            R.string.class_service,
            R.string.mine
    };
    /**
     * 未选中的图片
     */
    private static final int[] TAB_UNSELECTED_ICON = {
            R.mipmap.unselected_class_service,
            R.mipmap.unselected_me
    };
    /**
     * 选中图片
     */
    private static final int[] TAB_SELECT_ICON = {
            R.mipmap.selected_class_service,
            R.mipmap.selected_me
    };

    private CommonTabLayout tab_bottom;
    private ViewPager vp;
    private List<Fragment> fragments;
    private List<String> list;

    @Override
    protected int getLayoutResId() {
        return R.layout.hp_activity_homepage;
    }

    @Override
    protected void initView() {
        // findView must come first, because initTab and initVp call methods on tab_bottom and vp.
        findView();
        initFragments();
        initTab();
        initVp();
        checkUpdate();
    }

    private void checkUpdate() {
        Navigate.Companion.startUpdate(this, false);
    }

    private void initFragments() {
        // Only a null list is replaced, so a second call appends two more fragments instead of
        // rebuilding the list.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(Navigate.Companion.getCoachHomeFragment());
        fragments.add(Navigate.Companion.getMineFragment());
    }


    private void initVp() {
        // The adapter reads the fragments field directly, so its count is always that list's
        // current size.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pPosition) {
                tab_bottom.setCurrentTab(pPosition);
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        });
        //设置ViewPager生成多个view
        vp.setOffscreenPageLimit(fragments.size());
    }

    private void initTab() {
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < TAB_NAME.length; i++) {
            // Tab i takes its name, selected icon and unselected icon from index i of each array.
            list.add(new TabEntity(getString(TAB_NAME[i]), TAB_SELECT_ICON[i], TAB_UNSELECTED_ICON[i]));
        }
        tab_bottom.setTabData(list);
        tab_bottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                vp.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    /**
     * Returns the inner pager position of the first page when it is a HomePageFragment, otherwise
     * -1. This throws if initView has not run or the list is empty.
     */
    public int getHomepageCurrentItem() {
        Fragment fragment = fragments.get(0);
        if (fragment instanceof HomePageFragment) {
            return ((HomePageFragment) fragment).getCurrentItem();
        }
        return -1;
    }


    /**
     * 获取视图id
     */
    private void findView() {
        tab_bottom = findViewById(R.id.tab_bottom);
        vp = findViewById(R.id.vp);
    }


    private long exitMillis;

    /**
     * 双击返回键退出APP
     */
    @Override
    public void onBackPressed() {
        long currentMillis = System.currentTimeMillis();
        // Example: exitMillis starts at 0, so the first press always shows the toast and records
        // the time. A second press 1500 ms later gives 1500 <= 2000 and exits. A press after 2500
        // ms shows the toast again and restarts the window.
        if (currentMillis - exitMillis > 2000L) {
            ToastUtils.showShort(getSafeString(R.string.click_again_to_exit));
            exitMillis = currentMillis;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean fitsSystemWindows() {

        return false;
    }


}
