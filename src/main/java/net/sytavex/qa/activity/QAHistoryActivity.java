/*
 * Shows a two-page tabbed history screen, with answered questions on one page and classic
 * questions on the other. initView runs its steps in a fixed order: findView binds the views,
 * initFragments builds the page list, and initTab and initVp then both read that list. The tab
 * strip and the ViewPager exchange only plain positions, so each one moves the other to match. The
 * back view closes the activity.
 */
package net.sytavex.qa.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.fragment.QAClassicFragment;
import net.sytavex.qa.fragment.QAHistoryFragment;

public class QAHistoryActivity extends BaseActivity {

    /**
     * Tab titles by position; index i must match index i of the fragments list built in
     * initFragments, or tabs would label the wrong pages.
     */
    private static final int[] tabNames = new int[]
            {
                    R.string.answered, R.string.classic_qa
            };

    private View iv_back;
    private ViewPager vp;
    private List<Fragment> fragments;
    private CommonTabLayout tab;


    @Override
    protected int getLayoutResId() {
        return R.layout.qa_history;
    }

    @Override
    protected void initView() {
        findView();
        initFragments();
        initTab();
        initVp();
    }

    private void initVp() {
        // Pages come straight from the fragments list by position, so the page order is the order
        // of the add calls in initFragments.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tab.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The limit equals the page count, two here, so both pages stay alive when the other one
        // is shown and are not rebuilt on every swipe.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        // With an empty or missing list there are no pages to label, so the tab strip is left
        // without data.
        if (fragments == null) return;
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            list.add(new TabEntity(getSafeString(tabNames[i]), 0, 0));
        }
        tab.setTabData(list);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Opposite direction of the sync in initVp: a tap on a tab moves the pager to the
                // same index.
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(QAHistoryFragment.newInstance());
        fragments.add(QAClassicFragment.newInstance());

    }


    private void findView() {

        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
