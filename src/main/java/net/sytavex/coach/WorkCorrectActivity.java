/*
 * Shows one student's homework correction items as swipeable pages, with a row of up to five
 * status tabs above them. On start it reads the intent's student, tid and hid values, fetches a
 * status list, builds one fragment per list entry and attaches the pager. The shared field
 * position links the selected page to the highlighted tab. Page swipes, tab clicks and later
 * refreshes all restyle the tabs through setUI, using mList. Two EventBus events trigger
 * updateGroup, which replaces mList and restyles the tabs without rebuilding the pages.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.basicbean.event.CorrectWorkCompleteEvent;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.HomeWorkStatusBean;
import net.sytavex.coach.bean.HomeWorkStatusListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCorrectActivity extends BaseActivity {


    /**
     * Intent keys that goTo writes and initView reads back; the index defaults to 0 when it is
     * absent.
     */
    public static final String EXTRA_TID = "extra_tid";
    public static final String EXTRA_HID = "extra_hid";

    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_STUID = "extra_stuid";

    private TopBar mTopBar;
    String mTid;
    String mStuid;
    String mHid;

    private ViewPager vp;
    /**
     * Holds the pages in list order and is filled once by getGroup, so page i shows entry i of the
     * first status list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    LinearLayout ll_item3;
    LinearLayout ll_item4;
    LinearLayout ll_item5;
    LinearLayout ll_item;
    AppCompatTextView tv_item1;
    AppCompatTextView tv_item2;
    AppCompatTextView tv_item3;
    AppCompatTextView tv_item4;
    AppCompatTextView tv_item5;
    AppCompatImageView iv_item1;
    AppCompatImageView iv_item2;
    AppCompatImageView iv_item3;
    AppCompatImageView iv_item4;
    AppCompatImageView iv_item5;
    /**
     * Index of both the selected page and the highlighted tab. It is set from the intent, by
     * swipes and by tab clicks, and setUIStatus reads it to choose the checked style.
     */
    int position = 0;
    /**
     * Latest status list from the server; it is null until the first request succeeds and is
     * replaced on each refresh.
     */
    List<HomeWorkStatusListBean> mList;

    /**
     * Starts the screen; index chooses the page shown first, e.g. 2 opens on the third entry once
     * the pager is ready.
     */
    public static void goTo(Context context, String tid,String hid, String StuId, int index){
        Intent intent = new Intent(context, WorkCorrectActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_STUID, StuId);
        intent.putExtra(EXTRA_HID, hid);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_correct;
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.topBar);
        vp = findViewById(R.id.vp);
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);
        ll_item3 = findViewById(R.id.ll_item3);
        ll_item = findViewById(R.id.ll_item);
        ll_item4 = findViewById(R.id.ll_item4);
        ll_item5 = findViewById(R.id.ll_item5);
        tv_item1 = findViewById(R.id.tv_item1);
        tv_item2 = findViewById(R.id.tv_item2);
        tv_item3 = findViewById(R.id.tv_item3);
        tv_item4 = findViewById(R.id.tv_item4);
        tv_item5 = findViewById(R.id.tv_item5);
        iv_item1 = findViewById(R.id.iv_item1);
        iv_item2 = findViewById(R.id.iv_item2);
        iv_item3 = findViewById(R.id.iv_item3);
        iv_item4 = findViewById(R.id.iv_item4);
        iv_item5 = findViewById(R.id.iv_item5);
        vp = findViewById(R.id.vp);
        vp = findViewById(R.id.vp);
        mTid  = getIntent().getStringExtra(EXTRA_TID);
        mHid  = getIntent().getStringExtra(EXTRA_HID);
        // Read before getGroup runs, so the first setUI already highlights the requested tab.
        position = getIntent().getIntExtra(EXTRA_INDEX, 0);
        mStuid = getIntent().getStringExtra(EXTRA_STUID);
        String des = getResources().getConfiguration().toString();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps position in step with swipes and redraws the tabs. The adapter is set only
            // after mList is assigned, so no page change can happen before mList exists.
            @Override
            public void onPageSelected(int position) {
                WorkCorrectActivity.this.position = position;
                setUI(mList);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The request runs once per creation, and the pager has no adapter until it succeeds.
        getGroup();
    }

    /**
     * Attaches an adapter over fragments, then jumps to position without animation.
     */
    private void initVp(){
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for an item only when no fragment for that page is
                // attached yet, so each instance here is handed over once.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        // The jump runs 200 ms after the adapter is set instead of right away; passing false skips
        // the scroll animation.
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setCurrentItem(position, false);
            }
        }, 200);
    }

    /**
     * Styles one tab per list entry and rebinds its click handler. Each handler sets position,
     * scrolls the pager with animation and redraws all tabs.
     */
    private void setUI(List<HomeWorkStatusListBean> list){
        // A single entry needs no tabs, so the whole bar is hidden and no tab is styled.
        if (list.size() == 1){
            ll_item.setVisibility(View.GONE);
            return;
        }
        // Indexes 0 to 4 map to the fixed tab views 1 to 5, and tabs with no matching list entry
        // keep their previous state.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0){
                setUIStatus(i, ll_item1, tv_item1, iv_item1, list.get(i).getStatus());
                ll_item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkCorrectActivity.this.position = 0;
                        vp.setCurrentItem(WorkCorrectActivity.this.position, true);
                        setUI(mList);
                    }
                });
            }else if (i == 1){
                setUIStatus(i, ll_item2, tv_item2, iv_item2, list.get(i).getStatus());
                ll_item2.setTag(list.get(i));
                ll_item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkCorrectActivity.this.position = 1;
                        vp.setCurrentItem(WorkCorrectActivity.this.position, true);
                        setUI(mList);
                    }
                });
            }else if (i == 2){
                setUIStatus(i, ll_item3, tv_item3, iv_item3, list.get(i).getStatus());
                ll_item3.setTag(list.get(i));
                ll_item3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkCorrectActivity.this.position = 2;
                        vp.setCurrentItem(WorkCorrectActivity.this.position, true);
                        setUI(mList);
                    }
                });
            }else if (i == 3){
                setUIStatus(i, ll_item4, tv_item4, iv_item4, list.get(i).getStatus());
                ll_item4.setTag(list.get(i));
                ll_item4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkCorrectActivity.this.position = 3;
                        vp.setCurrentItem(WorkCorrectActivity.this.position, true);
                        setUI(mList);
                    }
                });
            }else if (i == 4){
                setUIStatus(i, ll_item5, tv_item5, iv_item5, list.get(i).getStatus());
                ll_item5.setTag(list.get(i));
                ll_item5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkCorrectActivity.this.position = 4;
                        vp.setCurrentItem(WorkCorrectActivity.this.position, true);
                        setUI(mList);
                    }
                });
            }
        }
    }

    /**
     * Makes the tab visible and picks the checked look when i equals position; e.g. with position
     * 1, index 1 gets the checked look and index 0 the plain look.
     */
    private void setUIStatus(int i, LinearLayout ll, AppCompatTextView tv, AppCompatImageView iv, String status){
        ll.setVisibility(View.VISIBLE);
        if (i == position){
            setUIStatusChecked(ll,tv,iv,status);
        }else {
            setUIStatusCheck(ll,tv,iv,status);
        }
    }

    //对号颜色
    private void setUIStatusCheck(LinearLayout ll, AppCompatTextView tv, AppCompatImageView iv, String status){
         // Unselected look: statuses "0" and "3" give an orange outline and circle with no icon,
         // "1" adds the icon_right_3 mark, and "2" switches to green with icon_right_2. Any other
         // status leaves the views as they were.
         if ("0".equals(status)) {//未订正
            iv.setVisibility(View.GONE);
            ll.setBackgroundResource(R.drawable.btn_orange_stroke_shape);
            tv.setBackgroundResource(R.drawable.circular_orange_shape1);
            tv.setTextColor(Color.parseColor("#FEA41D"));
         }else if ("1".equals(status)) {//未订正
             iv.setVisibility(View.VISIBLE);
             iv.setBackgroundResource(R.drawable.icon_right_3);
             ll.setBackgroundResource(R.drawable.btn_orange_stroke_shape);
             tv.setBackgroundResource(R.drawable.circular_orange_shape1);
             tv.setTextColor(Color.parseColor("#FEA41D"));
        }else if ("2".equals(status)) {//已订正
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.icon_right_2);
             ll.setBackgroundResource(R.drawable.btn_green_stroke_shape1);
             tv.setBackgroundResource(R.drawable.circular_green_shape1);
             tv.setTextColor(Color.parseColor("#16CD8F"));
        }else if ("3".equals(status)){
             iv.setVisibility(View.GONE);
             ll.setBackgroundResource(R.drawable.btn_orange_stroke_shape);
             tv.setBackgroundResource(R.drawable.circular_orange_shape1);
             tv.setTextColor(Color.parseColor("#FEA41D"));
         }
    }

    /**
     * Selected look uses filled backgrounds and a white circle. Only "2" turns green, and "1" and
     * "2" both show icon_right_1. Other status strings change nothing.
     */
    private void setUIStatusChecked(LinearLayout ll, AppCompatTextView tv, AppCompatImageView iv, String status){
        if ("0".equals(status)) {//未订正
            iv.setVisibility(View.GONE);
            ll.setBackgroundResource(R.drawable.btn_solid_stroke_shape);
            tv.setBackgroundResource(R.drawable.circular_white_shape);
            tv.setTextColor(Color.parseColor("#FEA41D"));
        }else if ("1".equals(status)) {//未订正
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.icon_right_1);
            ll.setBackgroundResource(R.drawable.btn_solid_stroke_shape);
            tv.setBackgroundResource(R.drawable.circular_white_shape);
            tv.setTextColor(Color.parseColor("#FEA41D"));
        }else if ("2".equals(status)) {//已订正
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.icon_right_1);
            ll.setBackgroundResource(R.drawable.btn_green_shape);
            tv.setBackgroundResource(R.drawable.circular_white_shape);
            tv.setTextColor(Color.parseColor("#16CD8F"));
        }else if ("3".equals(status)){
            iv.setVisibility(View.GONE);
            ll.setBackgroundResource(R.drawable.btn_solid_stroke_shape);
            tv.setBackgroundResource(R.drawable.circular_white_shape);
            tv.setTextColor(Color.parseColor("#FEA41D"));
        }
    }


    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }

    /**
     * Loads the status list for student_id and tid, then builds the title, the tabs and the pages
     * from it.
     */
    private void getGroup() {
        DefaultSubscriber<BaseDataObjResponse<HomeWorkStatusBean>> subscriber = new DefaultSubscriber<BaseDataObjResponse<HomeWorkStatusBean>>(this, true) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<HomeWorkStatusBean> baseResponse) {
                HomeWorkStatusBean data = baseResponse.getData();
                // Stored before setUI and initVp, so later page changes and tab clicks can redraw
                // from it.
                mList = data.getList();
                setUI(data.getList());
                // The title is the username followed by the class name in brackets.
                mTopBar.setCenterText(data.getUsername()+"("+data.getClassname()+")");
                for (int i = 0; i < data.getList().size(); i++) {
                    // Entries with source "3" get WorkCorrectFragment2 and all others get
                    // WorkCorrectFragment1. Both receive the entry id, hid, tid, student id and
                    // list index.
                    if ("3".equals(data.getList().get(i).getSource())){
                        fragments.add(WorkCorrectFragment2.newInstance(data.getList().get(i).getId(),mHid,mTid,mStuid, i));
                    }else {
                        fragments.add(WorkCorrectFragment1.newInstance(data.getList().get(i).getId(), mHid, mTid, mStuid, i));
                    }
                }
                for (HomeWorkStatusListBean o : data.getList()){
                }
                // Runs last, so the adapter sees the full fragments list.
                initVp();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);

        // Both requests send the same body. A failed put is only logged, and the request is still
        // sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("student_id", mStuid);
            obj.put("tid", mTid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gson parses the reply through the TypeToken into BaseDataObjResponse, and the composed
        // RxSchedulers transformer runs before the subscriber receives it.
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework_task/homework_status")
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<HomeWorkStatusBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);
    }


    /**
     * Fetches the same status list again, only to restyle the tabs. fragments stay as first
     * loaded, while mList is replaced, so a later page change redraws the tabs from the new list.
     */
    private void updateGroup() {
        // Differs from getGroup by parsing into BaseResponse, composing RxSchedulers.io_main and
        // passing false to the subscriber.
        DefaultSubscriber<BaseResponse<HomeWorkStatusBean>> subscriber = new DefaultSubscriber<BaseResponse<HomeWorkStatusBean>>(this,false) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkStatusBean> baseResponse) {
                HomeWorkStatusBean data = baseResponse.getData();
                mList = data.getList();
                setUI(data.getList());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);

        JSONObject obj = new JSONObject();
        try {
            obj.put("student_id", mStuid);
            obj.put("tid", mTid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework_task/homework_status")
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkStatusBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Runs on the main thread and only re-fetches the statuses, so a finished correction updates
     * the tab colours and marks while the pages stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workRequestBeanEvent(CorrectWorkCompleteEvent bean) {
        updateGroup();
    }

    /**
     * Same refresh as the completion event, triggered by a group or student update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(EventUpdateGroupStudent bean) {
        updateGroup();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and paired with the unregister in onDestroy, so the bus
        // holds no reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

}
