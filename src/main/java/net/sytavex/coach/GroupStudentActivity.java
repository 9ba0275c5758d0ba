/*
 * Shows a class's task results split into student groups, with one tab and one pager page per
 * group. On start it posts the class id and task id from the launch intent to the
 * student-task-group endpoint. From the reply it builds one GroupStudentFragment per group, titles
 * the tabs with the group names, and selects the tab whose id matches an optional group extra.
 * Later refreshes send the same request but do not rebuild the pages; they post the new group list
 * over EventBus as a StudentTaskGroupBeanWrap. The activity listens on EventBus from onCreate to
 * onDestroy, and two event types and a result with request code 103 each start a refresh.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.analysis.TemplateTaskAnalysisActivity;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.bean.StudentTaskGroupBeanWrap;
import net.sytavex.coach.bean.StudentTaskGroupListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupStudentActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private String mClsid;
    private String mHtid;
    /**
     * Latest response data, replaced by both the first load and every refresh;
     * getStudentTaskGroupListBean reads from it.
     */
    private StudentTaskGroupListBean mStudentTaskGroupListBean;
    private AppCompatTextView tv_sub;
    private AppCompatTextView tv_title;
    private LinearLayout ll_temp_right;
    private LinearLayout ll_statistics_right;
    private FrameLayout fl_return;
    private String workTitle;
    /**
     * Stays empty until the first load returns, and while it is empty the statistics button does
     * nothing.
     */
    private String mTaid = "";
    /**
     * One fragment per group, appended in response order by the first load only; both the pager
     * adapter and the offscreen limit read this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Groups from the first load, kept index-aligned with fragments so a list position is also the
     * pager position; refreshes never replace it.
     */
    private List<StudentTaskGroupBean> list;

    /**
     * Passes no group extra, so mGroupId stays null and the pager opens on its first page.
     */
    public static void goTo(final Context context, final String paramClsid, final String htid) {
        context.startActivity(new Intent(context, GroupStudentActivity.class).putExtra("extra_clsid", paramClsid).putExtra("extra_htid", htid));
    }

    /**
     * Id of the group whose tab should be shown; set from the launch intent in initView and
     * replaced in onNewIntent.
     */
    private String mGroupId;

    /**
     * CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing instance through
     * onNewIntent rather than creating a second activity, so a later screen can return here and
     * switch tabs.
     */
    public static void goTo(final Context context, final String paramClsid, final String htid, final
    String groupId) {
        context.startActivity(new Intent(context, GroupStudentActivity.class).putExtra("extra_clsid", paramClsid).putExtra("extra_htid", htid)
                .putExtra("extra_groupid", groupId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // If the groups have not loaded yet, list is null and nothing happens here; initTabLayout
        // applies mGroupId once the first load finishes.
        mGroupId = intent.getStringExtra("extra_groupid");
        if (null == list) {
            return;
        }
        if (null == mGroupId) {
            return;
        }
        // The loop does not break, so if two groups share an id the pager ends on the last one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupid().equals(mGroupId)) {
                vp.setCurrentItem(i);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_student;
    }

    @Override
    protected void initView() {
        mGroupId = getIntent().getStringExtra("extra_groupid");
        ll_temp_right = (LinearLayout) findViewById(R.id.ll_temp_right);
        fl_return = (FrameLayout) findViewById(R.id.fl_return);
        ll_statistics_right = (LinearLayout) findViewById(R.id.ll_statistics_right);
        tv_sub = (AppCompatTextView) findViewById(R.id.tv_sub);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        mClsid = getIntent().getStringExtra("extra_clsid");
        mHtid = getIntent().getStringExtra("extra_htid");
        fl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        ll_temp_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SubmitWorkListActivity.goTo(GroupStudentActivity.this, mHtid);

            }
        });

        ll_statistics_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // mTaid comes from the first response, so a tap before the load finishes opens
                // nothing.
                if (!"".equals(mTaid)) {
                    TemplateTaskAnalysisActivity.goTo(GroupStudentActivity.this, mTaid);
                }
            }
        });

        tabLayout = findViewById(com.luojilab.component.basiclib.R.id.tab);
        vp = findViewById(com.luojilab.component.basiclib.R.id.vp);
        // Called last so that mClsid, mHtid and the title views are all set before the request and
        // its callback use them.
        getSubjectList();
    }

    /**
     * Expects fragments and list to be filled already, with titles the same length and order as
     * fragments; an empty titles array leaves the tab strip unbound.
     */
    private void initTabLayout(final String[] titles) {

        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(final int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return null == fragments ? 0 : fragments.size();
            }
        });

        if (titles.length > 0) {
            tabLayout.setViewPager(vp, titles);
        }
        // With the limit equal to the page count, every group page is kept alive instead of being
        // rebuilt when it scrolls out of view.
        vp.setOffscreenPageLimit(null == fragments ? 0 : fragments.size());
        if (null == list) {
            return;
        }
        if (null == mGroupId) {
            return;
        }
        // Same lookup as in onNewIntent: it selects the page of the requested group, for example
        // group id "g2" at index 1 selects page 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupid().equals(mGroupId)) {
                vp.setCurrentItem(i);
            }
        }
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    /**
     * First load; unlike updateList it passes true to the subscriber, and its reply rebuilds the
     * titles, header texts, list and fragments.
     */
    private void getSubjectList() {
        DefaultSubscriber<BaseResponse<StudentTaskGroupListBean>> subscriber = new
                DefaultSubscriber<BaseResponse<StudentTaskGroupListBean>>(this, true) {
                    @Override
                    protected void onSafeNext(BaseResponse<StudentTaskGroupListBean> baseResponse) {
                        mStudentTaskGroupListBean = baseResponse.getData();
                        mTaid = baseResponse.getData().getTaid();
                        list = baseResponse.getData().getList();
                        workTitle = baseResponse.getData().getTitle();
                        tv_sub.setText(baseResponse.getData().getClassname());
                        tv_title.setText(workTitle);
                        // One title per group, taken in response order so that titles[i] labels
                        // fragments[i].
                        String[] titles = new String[baseResponse.getData().getList().size()];
                        for (int i = 0; i < baseResponse.getData().getList().size(); i++) {

                            titles[i] = baseResponse.getData().getList().get(i).getGroupname();
                            // Copies the class-wide score ratio onto each group before the group
                            // is handed to its fragment.
                            baseResponse.getData().getList().get(i)
                                    .setClassScoreRatio(baseResponse.getData().getClassScoreRatio());

                            // Each page gets the class and task ids from the intent, its own
                            // group, and the subject from the response.
                            fragments.add(GroupStudentFragment.newInstance
                                    (getIntent().getStringExtra
                                                    ("extra_clsid"),
                                            getIntent().getStringExtra("extra_htid"),
                                            baseResponse.getData().getList()
                                                    .get(i), baseResponse.getData()
                                                    .getSubject()));
                        }
                        initTabLayout(titles);
                    }

                    @Override
                    protected void _onError(WrapperException e) {
                        super._onError(e);
                    }
                };
        addDisposableObserver(subscriber);

        // The body is {"clsid": ..., "htid": ...}; JSONObject.put with a null value leaves that
        // key out.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("clsid", mClsid);

            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_STUDENTTASKGROUP)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new
                        TypeToken<BaseResponse<StudentTaskGroupListBean>>() {
                        })
                .compose(RxSchedulers.<BaseResponse<StudentTaskGroupListBean>>io_main
                        ())
                .subscribe(subscriber);

    }

    /**
     * Refresh: sends the same request, then wraps the fresh groups and ratio and posts them for
     * any StudentTaskGroupBeanWrap subscriber. It updates mStudentTaskGroupListBean but not list,
     * the titles, the header or mTaid, so the number of tabs stays the same.
     */
    private void updateList() {
        DefaultSubscriber<BaseResponse<StudentTaskGroupListBean>> subscriber = new
                DefaultSubscriber<BaseResponse<StudentTaskGroupListBean>>(this, false) {
                    @Override
                    protected void onSafeNext(BaseResponse<StudentTaskGroupListBean> baseResponse) {
                        mStudentTaskGroupListBean = baseResponse.getData();
                        StudentTaskGroupBeanWrap studentTaskGroupBeanWrap = new
                                StudentTaskGroupBeanWrap();
                        studentTaskGroupBeanWrap.setGroupBean(baseResponse.getData().getList());
                        studentTaskGroupBeanWrap
                                .setClassScoreRatio(baseResponse.getData().getClassScoreRatio());

                        EventBus.getDefault().post(studentTaskGroupBeanWrap);

                    }

                    @Override
                    protected void _onError(WrapperException e) {
                        super._onError(e);
                    }
                };
        addDisposableObserver(subscriber);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("clsid", mClsid);

            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_STUDENTTASKGROUP)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new
                        TypeToken<BaseResponse<StudentTaskGroupListBean>>() {
                        })
                .compose(RxSchedulers.<BaseResponse<StudentTaskGroupListBean>>io_main
                        ())
                .subscribe(subscriber);

    }

    /**
     * Needs a finished load, since it reads mStudentTaskGroupListBean. Example: for groups A (3
     * students), B (0), C (2) and D (1), id A gives [C, D]. An unknown id gives an empty list, and
     * so does the last group.
     */
    public ArrayList<StudentTaskGroupBean> getStudentTaskGroupListBean(String groupId) {
        boolean startAdd = false;
        ArrayList<StudentTaskGroupBean> groupBeans = new ArrayList<>();
        // Collects the non-empty groups that follow the given group
        for (StudentTaskGroupBean item : mStudentTaskGroupListBean.getList()) {
            // The check runs before startAdd is set, so the matching group itself is left out and
            // adding starts from the item after it.
            if (startAdd && !item.getSubStudents().isEmpty()) {
                groupBeans.add(item);
            }
            if (item.getGroupid().equals(groupId)) {
                startAdd = true;
            }
        }
        return groupBeans;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 103 triggers a refresh; other results are
        // passed to the superclass and ignored.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            updateList();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are handled only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any StudentNameBean event causes a refresh; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(StudentNameBean studentNameBean) {
        updateList();
    }

    /**
     * Runs on the main thread and refreshes on every EventUpdateGroupStudent, ignoring its
     * payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupStudent(EventUpdateGroupStudent eventUpdateGroupStudent) {
        updateList();
    }
}
