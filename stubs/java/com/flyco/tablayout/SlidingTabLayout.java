// Stand-in for FlycoTabLayout (com.flyco.tablayout): a scrollable tab row bound to a ViewPager; a tap turns the page, a page turn marks the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {

    private final CommonTabLayout tabs;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new CommonTabLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Titles are not checked here, while the library throws IllegalStateException when they are
     * empty or their count differs from the adapter's.
     */
    public void setViewPager(final ViewPager vp, String[] titles) {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (final String title : titles) {
            entities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabs.setTabData(entities);
        tabs.setCurrentTab(vp.getCurrentItem());
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
                smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
            }
        });
    }
}
