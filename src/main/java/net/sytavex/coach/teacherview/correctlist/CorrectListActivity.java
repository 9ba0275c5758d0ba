/*
 * Shows correction tasks for the given classes as swipeable tabs: one page for all subjects, then
 * one page per subject the teacher has. goTo wraps a single class id string in a one-element list
 * extra. initView reads that list back and requests the teacher info. The reply's subject names
 * then drive initTabLayout, which builds matching tab titles and CorrectListFragment pages, each
 * given the same class id list. getSubjectList posts the non-empty class ids to a subject endpoint
 * and feeds its reply into the same initTabLayout.
 */
package net.sytavex.coach.teacherview.correctlist;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.TeacherInfoClassBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectListActivity extends BaseActivity {
    private TopBar mTopbar;
    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> mClsids = new ArrayList<>();

    public static final String EXTRA_CLSID = "extra_clsid";
    public static final String EXTRA_SUBJECT = "extra_subject";


    /**
     * The single id may be an empty string; the request builders in this screen and its fragments
     * drop empty entries, so the id array they send is then empty.
     */
    public static void goTo(Context cxt, String clsids) {
        Intent i = new Intent(cxt, CorrectListActivity.class);
        // initView reads this extra as a string list
        ArrayList<String> clsidList = new ArrayList<>();
        clsidList.add(clsids);
        i.putStringArrayListExtra(EXTRA_CLSID, clsidList);
        cxt.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_correct_list;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mTopbar.setCenterTextColor(R.color.color_3D505E);
        mTopbar.setCenterText(getSafeString(R.string.correct_list_title));
        // mClsids is replaced here by the list from the goTo extra, and every fragment built later
        // shares this list.
        mClsids = getIntent().getStringArrayListExtra(EXTRA_CLSID);
        getTeacherInfo();
    }

    /**
     * Page index and title index stay paired. Index 0 is the fixed all-subjects label with an
     * empty subject, and index k uses subjects.get(k - 1). For example, subjects [A, B] give three
     * pages titled [label, A, B].
     */
    private void initTabLayout(List<String> subjects) {
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        List<String> subjectItems = new ArrayList<>();
        subjectItems.add("全部科目");
        for (int i = 0; i < subjects.size(); i++) {
            subjectItems.add(subjects.get(i));
        }
        // An empty subject makes the fragment send an empty subject filter array, so this page
        // lists tasks of every subject.
        fragments.add(CorrectListFragment.newInstance(mClsids, ""));
        for (int i = 0; i < subjects.size(); i++) {
            fragments.add(CorrectListFragment.newInstance(mClsids, subjects.get(i)));
        }

        // The adapter serves the instances already stored in fragments, so the list has to be
        // filled before this call.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            /* 通过重写这个接口，来实现页面的切换 */
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });

        String[] titles = new String[subjectItems.size()];
        subjectItems.toArray(titles);
        // titles has exactly one entry per fragment, which setViewPager needs to label every page.
        tabLayout.setViewPager(vp, titles);
        // A limit equal to the page count keeps every page retained while tabs are switched.
        vp.setOffscreenPageLimit(fragments != null ? fragments.size() : 0);
    }

    //获取学科列表
    private void getSubjectList() {
        DefaultSubscriber subResult = new DefaultSubscriber<BaseResponse<List<String>>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<List<String>> result) {
                List<String> subjects = result.getData();
                initTabLayout(subjects);
            }

            @Override
            protected void _onError(WrapperException wrapper) {
                super._onError(wrapper);
            }
        };
        addDisposableObserver(subResult);
        JSONObject args = new JSONObject();
        JSONArray clsids = new JSONArray();
        try {
            // Empty ids are skipped, so a blank class id adds nothing to the clsid array.
            for (String item : mClsids) {
                if (!"".equals(item)) {
                    clsids.put(item);
                }
            }
            args.put("clsid", clsids);
            args.put("clsid", clsids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_COACHTEACHER_GETSUBJECT)
                .addJSONObjectBody(args)
                .build().getParseObservable(new TypeToken<BaseResponse<List<String>>>() {
                }).compose(RxSchedulers.io_main()).subscribe(subResult);
    }

    //获取老师科目信息
    private void getTeacherInfo() {
        // Each returned entry adds its subject in reply order, and entries sharing a subject each
        // get their own tab.
        DefaultSubscriber subResult = new DefaultSubscriber<BaseResponse<List<TeacherInfoClassBean>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<TeacherInfoClassBean>> result) {
                List<TeacherInfoClassBean> data = result.getData();
                List<String> subjects = new ArrayList<>();
                for (TeacherInfoClassBean item : data) {
                    subjects.add(item.getSubject());
                }
                initTabLayout(subjects);
            }

            @Override
            protected void _onError(WrapperException wrapper) {
                super._onError(wrapper);
            }
        };
        addDisposableObserver(subResult);
        JSONObject args = new JSONObject();
        // This request is posted with no body; the reply's list alone decides the tabs.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_TEACHERINFO)
                .build().getParseObservable(new TypeToken<BaseResponse<List<TeacherInfoClassBean>>>() {
                }).compose(RxSchedulers.io_main()).subscribe(subResult);
    }
}
