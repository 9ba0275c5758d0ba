/*
 * Provides a two-page picker that shows a lesson list and a resource list, each a
 * FileListContainerFragment, in a ViewPager kept in step with a CommonTabLayout. The activity
 * keeps the chosen lesson ids and resource ids in two lists, which child pages edit through the
 * IChooseFileParent methods, and onFileChoose refreshes the count shown on the confirm button.
 * Confirm merges the lesson ids and then the resource ids and passes them to the subclass's
 * confirm. initView must run findView first, since every later step uses the views it looks up.
 */
package net.sytavex.mine.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.fragment.FileListContainerFragment;

public abstract class BaseChooseFileActivity extends BaseSupportActivity implements IChooseFileParent {

    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private TopBar topBar;
    private AppCompatTextView tv_confirm;
    private List<IChooseFileChild> fragments;
    private List<String> tabNames;
    /**
     * These lists hold the selected ids and are filled by the add and remove calls. Both are
     * created with the activity, and since addRes and addLesson do no duplicate check, adding an
     * id twice stores it twice.
     */
    private List<Integer> chooseResIdList = new ArrayList<>();
    private List<Integer> chooseLessonIdList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_choose_file;
    }

    @Override
    public void initView() {
        findView();
        // The fragments are built before the tabs and the pager, because initTab returns early and
        // the adapter reports zero pages while the list is null.
        initFragments();
        initTab();
        initVp();
        topBar();
    }

    private void topBar() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setCenterText(getSafeString(R.string.choose_file));
    }

    private void initVp() {
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each child is cast to Fragment, so every IChooseFileChild put in the list must
                // also be a Fragment subclass, or a ClassCastException is thrown.
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        // 保留所有的fragment实例，不销毁
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    private void initTab() {
        if (fragments == null) {
            return;
        }
        if ((tabNames = getTabNames()) == null) {
            return;
        }
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        // Tab i selects page i, so the names must stay in the same order as the fragments: lesson
        // first, then resource.
        for (int i = 0; i < tabNames.size(); i++) {
            list.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(list);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
    }

    private void initFragments() {
        fragments = getFragments();
    }

    private void findView() {
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        topBar = findViewById(R.id.topBar);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lesson ids come before resource ids in the merged list, so lessons [3] and
                // resources [8, 9] give [3, 8, 9]. When nothing is chosen, a toast is shown and
                // confirm is not called.
                List<Integer> list = new ArrayList<>();
                if (chooseLessonIdList != null) {
                    list.addAll(chooseLessonIdList);
                }
                if (chooseResIdList != null) {
                    list.addAll(chooseResIdList);
                }
                if (list.size() == 0) {
                    ToastUtils.showShort(getString(R.string.no_file_choosed));
                    return;
                }
                confirm(list);
            }
        });
    }

    /**
     * 设置页面切换监听
     *
     * @return
     */
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping a page moves the tab highlight, and the tab listener below does the
                // reverse, so the two stay in step.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * tab 选中切换监听
     *
     * @return
     */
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

    /**
     * 获取 Tab 集合
     *
     * @return
     */
    private List<String> getTabNames() {
        List<String> list = new ArrayList<>();
        list.add(getSafeString(R.string.lesson));
        list.add(getSafeString(R.string.res));
        return list;
    }

    /**
     * 获取子页面集合
     *
     * @return
     */
    private List<IChooseFileChild> getFragments() {
        List<IChooseFileChild> list = new ArrayList<>();
        // The order of pages here sets the index that the tabs, getItem and onBackPressed all use.
        list.add(FileListContainerFragment.newInstance(Constant.TYPE_MICRO_LESSON));
        list.add(FileListContainerFragment.newInstance(Constant.TYPE_RES));
        return list;
    }

    /**
     * 更新选中数字
     */
    public void updateChooseCount() {
        if (fragments == null) {
            return;
        }
        int lessonCount = chooseLessonIdList.size();
        int resCount = chooseResIdList.size();
        if (tv_confirm != null) {
            StringBuilder builder = new StringBuilder();
            // The suffix is built only when something is chosen. For example, 2 lessons and 1
            // resource give the ensure text plus " (2<lesson> 1<resource>)". With nothing chosen,
            // the button shows only the ensure text.
            if (lessonCount > 0 || resCount > 0) {
                builder.append(" (");
                if (lessonCount > 0) {
                    builder.append(lessonCount + getSafeString(R.string.lesson) + " ");
                }
                if (resCount > 0) {
                    builder.append(resCount + getSafeString(R.string.res));
                }
                builder.append(")");
            }
            tv_confirm.setText(getSafeString(R.string.ensure) + builder.toString());
        }
    }

    @Override
    public void onFileChoose() {
        updateChooseCount();
    }

    @Override
    public void onBackPressed() {
        if (vp != null && fragments != null) {
            // Back presses, including the top bar's left button, go to the current page. Once a
            // page is found, the activity returns without calling super, so closing is left to
            // that page.
            ISupportFragment fragment = (ISupportFragment) fragments.get(vp.getCurrentItem());
            if (fragment != null) {
                fragment.onBackPressedSupport();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void addRes(int id) {
        if (chooseResIdList == null) {
            return;
        }
        chooseResIdList.add(id);
    }

    @Override
    public void removeRes(int id) {
        if (chooseResIdList == null) {
            return;
        }
        // Boxing to Integer calls List.remove(Object), which removes the first element equal to
        // id. remove(int) would treat id as an index, so removing 7 from [5, 7] would throw.
        chooseResIdList.remove((Integer) id);
    }

    @Override
    public List<Integer> getChooseResIdList() {
        // This returns the live list, not a copy, so any change a caller makes alters the
        // selection.
        return chooseResIdList;
    }

    @Override
    public void addLesson(int id) {
        if (chooseLessonIdList == null) {
            return;
        }
        chooseLessonIdList.add(id);
    }

    @Override
    public void removeLesson(int id) {
        if (chooseLessonIdList == null) {
            return;
        }
        chooseLessonIdList.remove((Integer) id);
    }

    @Override
    public List<Integer> getChooseLessonList() {
        // As with getChooseResIdList, this returns the live list that the selection itself uses.
        return chooseLessonIdList;
    }

    /**
     * 确认选择
     *
     * @param resIds
     */
    protected abstract void confirm(List<Integer> resIds);

}
