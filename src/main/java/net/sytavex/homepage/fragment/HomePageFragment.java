/*
 * Inner tabbed page of the home screen. It builds on a base class that pairs a CommonTabLayout
 * with a ViewPager, using the fragment and name lists returned here, which must share one order. A
 * floating button is visible only while page 1 is current. Tapping it sends a logged-out user to
 * re-login, and otherwise, on page 1, opens the homework-publishing screen. Tab selection and page
 * changes drive each other, and every page change re-checks the button's visibility through
 * showTab.
 */
package net.sytavex.homepage.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseNoTopBarTabLayoutFragment;
import com.luojilab.component.basiclib.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homepage.R;

public class HomePageFragment extends BaseNoTopBarTabLayoutFragment {
    public static Fragment newInstance() {
        return new HomePageFragment();
    }

    private AppCompatTextView tv_fab;

    @Override
    protected void initView(View view) {
        super.initView(view);
        tv_fab = view.findViewById(R.id.tv_fab);
        tv_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check comes before anything else. requireActivity throws if the
                // fragment is no longer attached.
                if (!UserManager.Companion.isLogin()) {
                    Navigate.Companion.gotoTokenExpireActivity(requireActivity(), ConstantRequest.REQUEST_CODE_RE_LOGIN);
                    return;
                }
                // Only position 1, the homework page, has an action. Other positions do nothing,
                // which matches showTab hiding the button there.
                switch (getViewPager().getCurrentItem()) {
                    case 1:
                        //点击进入发布作业界面
                        Navigate.Companion.gotoArrangeWorkActivity();
                        break;
                }
            }
        });
        // Called last so the button's first visibility matches the page the pager starts on.
        showTab();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hp_fragment_home_page;
    }

    @Override
    protected List<Fragment> getFragments() {
        // The list order fixes the page positions: 0 Q&A, 1 homework, 2 cloud disk, 3 member.
        // Position 1 is the case the button logic checks, so reordering these pages means changing
        // those switch cases too.
        List<Fragment> list = new ArrayList<>();
        list.add(Navigate.Companion.getQaFragment());
        list.add(Navigate.Companion.getHomeWorkFragment());
        list.add(Navigate.Companion.getCloudDiskFragment());
        list.add(Navigate.Companion.getMemberFragment());
        return list;
    }

    @Override
    protected List<String> getTabNames() {
        // Names must match getFragments index for index, or tabs will label the wrong pages.
        List<String> list = new ArrayList<>();
        list.add(getSafeString(R.string.qa));
        list.add(getSafeString(R.string.homework));
        list.add(getSafeString(R.string.clouddisk));
        list.add(getSafeString(R.string.member));
        return list;
    }

    @Override
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pPosition) {
                CommonTabLayout tabLayout = getTabLayout();
                // With no tab layout, the method returns before showTab, so the button keeps its
                // previous visibility.
                if (tabLayout == null) {
                    return;
                }
                tabLayout.setCurrentTab(pPosition);
                showTab();
            }

            @Override
            public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        };
    }

    @Override
    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                ViewPager viewPager = getViewPager();
                if (viewPager == null) {
                    return;
                }
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        };
    }

    /**
     * -1 means there is no pager; HomePageActivity.getHomepageCurrentItem uses the same value for
     * its own not-available case.
     */
    public int getCurrentItem() {
        ViewPager viewPager = getViewPager();
        if (viewPager == null) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    public void showTab() {
        // tv_fab is null until initView runs, so early page callbacks are ignored. The pager
        // itself is not null-checked here.
        if (tv_fab == null) {
            return;
        }
        // Example: page 1 shows the button; pages 0, 2 and 3 set it to GONE, so it takes no layout
        // space.
        switch (getViewPager().getCurrentItem()) {
            case 1:
                tv_fab.setVisibility(View.VISIBLE);
                break;
            default:
                tv_fab.setVisibility(View.GONE);
                break;
        }
    }
}
