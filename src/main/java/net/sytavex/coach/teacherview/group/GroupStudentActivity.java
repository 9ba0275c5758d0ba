/*
 * Shows one homework's student groups for a class as a tab per group. initView reads the launch
 * extras, then getList posts clsid and htid to the correct-group endpoint, builds one
 * GroupStudentFragment per returned group and binds them to a ViewPager with group-name tabs,
 * while initScore sizes the header. A later refresh goes through updateList, which runs on an OK
 * result for request code 103 or on an EventUpdateGroupStudent. It re-fetches the same endpoint
 * and posts the new CorrectTaskGroupList on EventBus, so fragments update in place instead of
 * being rebuilt. mCorrectTaskGroupList keeps the latest response for getStudentTaskGroupListBean.
 */
package net.sytavex.coach.teacherview.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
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

import net.sytavex.coach.CollectionWorkListActivity;
import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.CorrectTaskGroupBean;
import net.sytavex.coach.bean.CorrectTaskGroupList;
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.StudentTaskGroupBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupStudentActivity extends BaseActivity {

    private TopBar mTopbar;
    private String mHtid;
    private String mSubject;
    private String mClsid;
    private String mTitle;
    private SlidingTabLayout tabLayout;
    private ImageView iv_head_bg;
    private LinearLayout ll_num_content;
    private AppCompatTextView tv_count;
    private AppCompatTextView tv_avgscore;
    private ViewPager vp;
    /**
     * Pages in response order. Index i matches groupNames[i], so tab i and page i show the same
     * group. Only getList adds to it; updateList leaves it as is.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Latest response data. It is null until the first successful load and is replaced by every
     * refresh.
     */
    private CorrectTaskGroupList mCorrectTaskGroupList;

    /**
     * The four extra keys must match those read in initView and again in getList's onSafeNext.
     */
    public static void goTo(Context context, String title, String clsid, String htid, String subject) {
        Intent intent = new Intent(context, GroupStudentActivity.class);
        intent.putExtra("extra_clsid", clsid);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_htid", htid);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tgroup_student;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }


    @Override
    protected void initView() {
        // The extras must be read here before getList runs, because the request body is built from
        // mClsid and mHtid.
        mTopbar = findViewById(R.id.topbar);
        mTopbar.setCenterTextColor(R.color.common_color_white);
        mTitle = getIntent().getStringExtra("extra_title");
        mTopbar.setCenterText(mTitle);
        ll_num_content = findViewById(R.id.ll_num_content);
        tv_count = findViewById(R.id.tv_count);
        tv_avgscore = findViewById(R.id.tv_avgscore);
        // The header starts in the collapsed state used by initScore when no student is corrected
        // yet: numbers row hidden, small background, px363 high. initScore may expand it after the
        // first response.
        ll_num_content.setVisibility(View.GONE);
        iv_head_bg = findViewById(R.id.iv_head_bg);
        iv_head_bg.setBackgroundResource(R.drawable.bg_group_student);
        ViewGroup.LayoutParams layoutParams = iv_head_bg.getLayoutParams();
        layoutParams.height = getSafeDimen(R.dimen.px363);
        iv_head_bg.setLayoutParams(layoutParams);
        mClsid = getIntent().getStringExtra("extra_clsid");
        mHtid = getIntent().getStringExtra("extra_htid");
        mSubject = getIntent().getStringExtra("extra_subject");
        mTopbar.setLeftIcon(R.mipmap.wk_icon_return, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mTopbar.setRightIcon(R.mipmap.to_arrange_work, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passes title, subject, clsid, htid in that order, which differs from this
                // class's own goTo.
                CollectionWorkListActivity.goTo(GroupStudentActivity.this, mTitle, mSubject, mClsid, mHtid);
            }
        });
        tabLayout = findViewById(com.luojilab.component.basiclib.R.id.tab);
        vp = findViewById(com.luojilab.component.basiclib.R.id.vp);
        getList();
    }

    /**
     * The adapter reads the fragments field directly, so fragments must be filled before this
     * runs. Tabs are bound only when there is at least one group name.
     */
    private void initTabLayout(String[] groupNames) {

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        };
        vp.setAdapter(adapter);
        if (groupNames.length > 0) {
            tabLayout.setViewPager(vp, groupNames);
        }
        // Asks the pager to keep every group page alive. With no groups this is 0, which ViewPager
        // raises to its minimum of 1.
        vp.setOffscreenPageLimit(fragments == null ? 0 : fragments.size());
    }

    /**
     * Initial load. The same request as updateList, but the response builds the tabs and pages.
     * The two differ only in the DefaultSubscriber flag and in onSafeNext.
     */
    private void getList() {
        DefaultSubscriber<BaseResponse<CorrectTaskGroupList>> mapRx
                = new DefaultSubscriber<BaseResponse<CorrectTaskGroupList>>(this, true) {

            @Override protected void onSafeNext(BaseResponse<CorrectTaskGroupList> value) {
                mCorrectTaskGroupList = value.getData();
                // One slot per group. For example, 3 groups give a 3-entry name array and add 3
                // fragments, in the same order.
                String[] groupNames = new String[value.getData().getList().size()];

                for (int i = 0; i < value.getData().getList().size(); i++) {
                    groupNames[i] = value.getData().getList().get(i).getGroupname();
                    // Each page gets its group bean plus the class, homework and subject ids
                    // re-read from the intent.
                    fragments.add(GroupStudentFragment.newInstance(getIntent().getStringExtra("extra_clsid"),
                            getIntent().getStringExtra("extra_htid")
                            , value.getData().getList().get(i)
                            , getIntent().getStringExtra("extra_subject")));

                }

                initScore(value.getData());

                initTabLayout(groupNames);

            }

            @Override protected void _onError(WrapperException e) {
                super._onError(e);

            }
        };
        addDisposableObserver(mapRx);
        // The body carries only clsid and htid. A JSONException is only logged, and the request
        // still goes out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clsid", mClsid);
            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_CORRECTGROUP)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<CorrectTaskGroupList>>() {
                })
                .compose(RxSchedulers.<BaseResponse<CorrectTaskGroupList>>io_main())
                .subscribe(mapRx);
    }

    /**
     * Refresh path. It does not touch the tabs or fragments. Each GroupStudentFragment picks its
     * own group by groupid out of the posted list, so a group that first appears in a refresh gets
     * no page.
     */
    private void updateList() {
        DefaultSubscriber<BaseResponse<CorrectTaskGroupList>> mapRx
                = new DefaultSubscriber<BaseResponse<CorrectTaskGroupList>>(this, false) {

            @Override protected void onSafeNext(BaseResponse<CorrectTaskGroupList> value) {
                mCorrectTaskGroupList = value.getData();
                CorrectTaskGroupList value1 = value.getData();
                // Posted before initScore, so subscribed fragments can rebuild from the same data
                // the header shows.
                EventBus.getDefault().post(value1);
                initScore(value.getData());

            }

            @Override protected void _onError(WrapperException e) {
                super._onError(e);

            }
        };
        addDisposableObserver(mapRx);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clsid", mClsid);
            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_CORRECTGROUP)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<CorrectTaskGroupList>>() {
                })
                .compose(RxSchedulers.<BaseResponse<CorrectTaskGroupList>>io_main())
                .subscribe(mapRx);
    }

    /**
     * Shows "corrected/all", e.g. 12 and 30 give "12/30". Only the exact string "0" keeps the
     * header collapsed (px363). Any other value shows the numbers row with the larger background
     * at px537.
     */
    private void initScore(CorrectTaskGroupList data) {
        tv_count.setText(data.getAllCorrectStudentsCount() + "/" +
                data.getAllStudentsCount());
        tv_avgscore.setText(data.getAvgScore());

        if ("0".equals(data.getAllCorrectStudentsCount())) {
            ll_num_content.setVisibility(View.GONE);
            iv_head_bg.setBackgroundResource(R.drawable.bg_group_student);
            ViewGroup.LayoutParams layoutParams = iv_head_bg.getLayoutParams();
            layoutParams.height = getSafeDimen(R.dimen.px363);
            iv_head_bg.setLayoutParams(layoutParams);
        } else {
            ll_num_content.setVisibility(View.VISIBLE);
            iv_head_bg.setBackgroundResource(R.drawable.bg_group_student_large);
            ViewGroup.LayoutParams layoutParams = iv_head_bg.getLayoutParams();
            layoutParams.height = getSafeDimen(R.dimen.px537);
            iv_head_bg.setLayoutParams(layoutParams);
        }
    }

    //获取当前分组后面有未批阅学生的小组列表
    public ArrayList<StudentTaskGroupBean> getStudentTaskGroupListBean(String groupid) {
        // Before the first response this returns an empty list. For groups A, B, C, D with groupid
        // B, where C has no uncorrected students, only D is returned. The flag is set after the
        // check, so the matching group itself is never included, and an unknown groupid gives an
        // empty list.
        ArrayList<StudentTaskGroupBean> studentTaskGroupBeans = new ArrayList<>();
        if (mCorrectTaskGroupList == null) {
            return studentTaskGroupBeans;

        }
        boolean bf = false;
        for (CorrectTaskGroupBean correctTaskGroupBean : mCorrectTaskGroupList.getList()) {
            if (bf && !correctTaskGroupBean.getNoCorrectStudents().isEmpty()) {
                StudentTaskGroupBean studentTaskGroupBean = new StudentTaskGroupBean();
                studentTaskGroupBean.setGroupid(correctTaskGroupBean.getGroupid());
                studentTaskGroupBean.setGroupname(correctTaskGroupBean.getGroupname());
                studentTaskGroupBean.setSubStudents(correctTaskGroupBean.getNoCorrectStudents());
                studentTaskGroupBeans.add(studentTaskGroupBean);
            }
            if (correctTaskGroupBean.getGroupid().equals(groupid)) {
                bf = true;

            }

        }
        return studentTaskGroupBeans;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with RESULT_OK triggers a refresh. Other results are left to the
        // base class.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                updateList();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so updateGroupStudent is called only while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so updateList and the view updates it causes run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupStudent(EventUpdateGroupStudent eventUpdateGroupStudent) {
        updateList();
    }
}
