/*
 * Fetches the groups of a task by posting its tid, then shows one GroupWorkFragment per group in a
 * ViewPager bound to a sliding tab strip. When the response target is "2" it builds a single
 * fragment with group id "0", hides the tabs and lists the student names as a comma-joined
 * subtitle; otherwise it makes one tab per class group, titled by group name. Fragments must be
 * added to the shared fragments list before initTabLayout, whose pager adapter reads that list.
 * The activity finishes when a CloseActivityEventBean is posted, and keeps a static reference to
 * its latest instance.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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

import net.sytavex.coach.bean.ClassGroupListBean;
import net.sytavex.coach.bean.CloseActivityEventBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

// 用ViewPager+Fragment+RecyclerView实现； Tab+分组批阅；
// 实现TabLayout的动态添加,分组数量不确定，(但设计Fragment时是固定格式，).
public class GroupWorkActivity extends BaseActivity {
    public static final String EXTRA_TID = "extra_tid";
    public static final String EXTRA_CLSID = "extra_clsid";
    public static final String EXTRA_HID = "extra_hid";
    private ViewPager vp;
    private SlidingTabLayout tabLayout;
    String mClsid ="";
    String mTid ="";
    String mHid ="";
    private List<StudentTaskGroupBean> list;
    private List<Fragment> fragments =new ArrayList<>();
    private AppCompatTextView tv_sub;
    private FrameLayout fl_return;
    private AppCompatTextView tv_title;
    private LinearLayout ll_temp_right;
    /**
     * Set in initView and cleared in onDestroy only when it still points at this instance, so
     * destroying an older instance does not clear a newer one's reference.
     */
    public static GroupWorkActivity groupWorkActivity;



    public static void goTo(Context context, String clsid,String tid,String hid) {
        Intent intent = new Intent(context, GroupWorkActivity.class);
        intent.putExtra(EXTRA_CLSID,clsid);
        intent.putExtra(EXTRA_TID,tid);
        intent.putExtra(EXTRA_HID,hid);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        mClsid=intent.getStringExtra(EXTRA_CLSID);
        mTid=intent.getStringExtra(EXTRA_TID);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_work;
    }

    @Override
    protected void initView() {

        groupWorkActivity=this;
        mClsid=getIntent().getStringExtra(EXTRA_CLSID);
        mTid=getIntent().getStringExtra(EXTRA_TID);
        // All three ids come from the extras written by goTo; getGroup below sends mTid.
        mHid=getIntent().getStringExtra(EXTRA_HID);

        ll_temp_right=findViewById(R.id.ll_temp_right);
        fl_return=findViewById(R.id.fl_return);
        tv_sub=findViewById(R.id.tv_sub);
        tv_title=findViewById(R.id.tv_title);

        fl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_temp_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionMangeActivity.goTo(GroupWorkActivity.this,mHid);
            }
        });

        tabLayout=findViewById(R.id.tab);
        vp=findViewById(R.id.vp);
        getGroup();
    }

    private void initTabLayout(String[] groupTitle) {

        // getItem and getCount read the fragments list, so the fragments must already be added
        // when this adapter is set.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments==null?0:fragments.size();
            }
        });


        // The tab strip is bound only when there is at least one title; with zero groups it stays
        // unbound.
        if(groupTitle.length>0){
            tabLayout.setViewPager(vp,groupTitle);
        }
        // Setting the limit to the fragment count keeps every group page alive while swiping;
        // ViewPager treats a limit below 1 as 1.
        vp.setOffscreenPageLimit(fragments==null?0:fragments.size()); //前后页数加载数
    }

    private void getGroup() {
        DefaultSubscriber<BaseResponse<ClassGroupListBean>> defaultSubscriber = new DefaultSubscriber<BaseResponse<ClassGroupListBean>>(this, true) {

            @Override
            protected void onSafeNext(BaseResponse<ClassGroupListBean> classGroupListBeanBaseResponse) {
                ClassGroupListBean bean = classGroupListBeanBaseResponse.getData();

                //如果群组
                if("2".equals(bean.getTarget())){

                    String[] groupTitle={"学生"};
                    tv_title.setText(bean.getTitle());

                    // Names are appended to whatever text tv_sub already holds, with a comma after
                    // all but the last. Example: A, B, C gives "A,B,C"; a single name gets no
                    // comma.
                    for (int i=0;i<bean.getStudents_group().size();i++){

                        if(bean.getStudents_group().size()==1){//长度为1直接添加
                            tv_sub.setText(tv_sub.getText().toString()+bean.getStudents_group().get(i).getStudent_name());
                        }else {
                            if(i==bean.getStudents_group().size()-1){
                                tv_sub.setText(tv_sub.getText().toString()+bean.getStudents_group().get(i).getStudent_name());

                            }else {
                                tv_sub.setText(tv_sub.getText().toString()+bean.getStudents_group().get(i).getStudent_name()+",");
                            }
                        }


                    }
                    // INVISIBLE hides the single tab but keeps its space in the layout.
                    tabLayout.setVisibility(View.INVISIBLE);

                    // "0" is passed as the group id for this single fragment.
                    fragments.add(GroupWorkFragment.newInstance("0",mClsid,mTid,mHid));
                    initTabLayout(groupTitle);
                }else {
                    tv_title.setText(bean.getTitle());
                    tv_sub.setText(bean.getClass_group().getClassname());
                    int length=bean.getClass_group().getGroup().size();
                    String[] groupTitle=new String[length];
                    // Titles and fragments are filled at the same index, so tab i shows the
                    // fragment for group i.
                    for (int i=0;i<length;i++){
                        groupTitle[i]=bean.getClass_group().getGroup().get(i).getGroupname();
                        fragments.add(GroupWorkFragment.newInstance(bean.getClass_group().getGroup().get(i).getGroupid(),mClsid,mTid,mHid));
                    }
                    initTabLayout(groupTitle);

                }



            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };

        // The subscriber is handed to the base activity before the request subscribes to it.
        addDisposableObserver(defaultSubscriber);

        // The request body is a JSON object holding only the tid.
        JSONObject json=new JSONObject();
        try {
            json.put("tid",mTid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework_task/task_group")
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<ClassGroupListBean>>() {})
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivityEventBean(CloseActivityEventBean closeActivityEventBean) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the close event reaches the
        // activity for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (groupWorkActivity == this) {
            groupWorkActivity = null;
        }
    }
    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

}
