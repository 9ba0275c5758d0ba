/*
 * Shows a two-page statistics screen for one homework template, identified by the htid string
 * passed through goTo. initView sets up the top bar and builds one fragment per page from that
 * same htid. initTabLayout then links a ViewPager to a CommonTabLayout, so tapping a tab moves the
 * pager and swiping a page moves the tab indicator. The fragments list is filled before the
 * adapter is set, and the adapter reads it on each page request.
 */
package net.sytavex.coach.analysis;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;

/**
 * 统计
 */
public class TemplateAnalysisActivity extends BaseActivity {
    /**
     * Key for the template id in the intent; the fragments reuse it as their argument key, so both
     * sides must use the same constant.
     */
    public static final String EXTRA_HTID = "extra_htid";
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager vp;
    private CommonTabLayout tabLayout;
    private TopBar mTopbar;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_analysis;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    /**
     * Any htid string is forwarded unchanged to both fragments.
     */
    public static void goTo(Context context, String htid) {
        Intent intent = new Intent(context, TemplateAnalysisActivity.class);
        intent.putExtra(EXTRA_HTID, htid);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.id.topbar);
        mTopbar.setCenterTextColor(R.color.common_color_white);
        mTopbar.setCenterText("统计");
        mTopbar.setLeftIcon(R.mipmap.wk_icon_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = findViewById(com.luojilab.component.basiclib.R.id.tab);
        vp = findViewById(com.luojilab.component.basiclib.R.id.vp);
        // The order of these adds sets page order: index 0 is the question-correctness page and
        // index 1 the score-rate page, matching the titles in initTabLayout.
        fragments.add(TemplateAnalysisFragment1.newInstance(getIntent().getStringExtra(EXTRA_HTID)));
        fragments.add(TemplateAnalysisFragment2.newInstance(getIntent().getStringExtra(EXTRA_HTID)));
        initTabLayout();
    }

    private void initTabLayout() {
        String[] mTitles = {"题目正确率",
                "作业得分率"
        };
        if (fragments == null) return;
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
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        // The bound of 2 matches both the title array and the two fragments added in initView, so
        // tab i and page i show the same content.
        for (int i = 0; i < 2; i++) {
            TabEntity tabEntity = new TabEntity(mTitles[i], 0, 0);
            list.add(tabEntity);
        }
        tabLayout.setTabData(list);
        // The tab listener and the page listener mirror each other, so whichever control the user
        // moves, the other follows.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
        // With two fragments the limit is 2, so neither page is destroyed when it is off screen.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

}
