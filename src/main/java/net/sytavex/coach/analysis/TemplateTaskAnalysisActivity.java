/*
 * Hosts a two-page statistics screen for one task id. goTo puts the id in the intent, and initView
 * reads it back and passes it to two fragments. initTabLayout then binds those fragments to a
 * ViewPager and pairs it with a two-tab CommonTabLayout. Tab taps move the pager and swipes move
 * the selected tab, so either control keeps the other in step.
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

public class TemplateTaskAnalysisActivity extends BaseActivity {

    private TopBar mTopbar;
    private List<Fragment> fragments = new ArrayList<>();
    private CommonTabLayout tabLayout;
    private ViewPager vp;
    public static final int REQUEST_CODE = 1001;
    public static final String EXTRA_GROUPID = "extra_groupid";
    /**
     * Key under which goTo stores the task id; both fragments reuse it as their own argument key.
     */
    public static final String EXTRA_TAID = "extra_taid";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_taskanalysis;
    }


    /**
     * The id, null included, is stored as given and later handed unchanged to both fragments.
     */
    public static void goTo(Context context, String taid) {
        Intent intent = new Intent(context, TemplateTaskAnalysisActivity.class);
        intent.putExtra(EXTRA_TAID, taid);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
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
        // Fragment order must match the order of titles in initTabLayout, because tab index i
        // selects pager page i.
        fragments.add(TemplateTaskAnalysisFragment1.newInstance(getIntent().getStringExtra(EXTRA_TAID)));
        fragments.add(TemplateTaskAnalysisFragment2.newInstance(getIntent().getStringExtra(EXTRA_TAID)));
        initTabLayout();
    }

    private void initTabLayout() {
        // One title per fragment, matched by index: the first tab shows question accuracy and the
        // second shows homework score rate.
        String[] titles = {"题目正确率", "作业得分率"};
        if (fragments == null) {
            return;
        }
        // The adapter returns the same fragment instances held in fragments rather than creating
        // new ones per position.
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
        // Builds one tab entity per title, so the tab count always equals titles.length.
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            entities.add(new TabEntity(titles[i], 0, 0));
        }
        tabLayout.setTabData(entities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the pager, which then fires onPageSelected and re-selects
                // that same tab.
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
                // Keeps the tab indicator in step when the page changes by swiping.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With two fragments the limit is 2, so ViewPager keeps both pages alive and neither
        // fragment's view is rebuilt on switching.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }
}
