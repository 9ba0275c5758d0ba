/*
 * Shows how one student did on one homework task item and lets the teacher submit a correction for
 * it. `initView` reads the arguments that `newInstance` stored, binds the views, wires the save
 * button to `submit`, and calls `getData`. `getData` posts the item id and student id, then picks
 * a layout from the returned status. Status "0" gets a video preview and status "2" gets timing
 * details plus a table of attempts. After a successful `submit`, `getData` runs again and an
 * `EventUpdateGroupStudent` event goes out; `getTime` does all the seconds formatting.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.TaskHomeWorkDetailList;
import net.sytavex.coach.bean.TaskHomeWorkDetailVideo;
import net.sytavex.coach.bean.WorkRequestBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCorrectFragment2 extends BaseFragment {

    private String mStuid;
    private int mPosition;
    private String mTid;
    private String mId;

    private TextView tv_save_num;
    private ImageView iv_video;
    private TextView tv_video_title;
    private ImageView iv_play;
    private LinearLayout ll_save;
    private String mSsid;
    private TextView tv_submit_time;
    private TextView tv_time;

    /**
     * The bundle keys must match the ones `initView` reads. The fragment has to be built through
     * this factory, because `initView` dereferences `getArguments()` without a null check.
     */
    public static Fragment newInstance(String id, String hid, String tid, String stuid, int position) {
        Fragment fragment = new WorkCorrectFragment2();
        Bundle args = new Bundle();
        args.putString("extra_tid", tid);
        args.putString("extra_stuid", stuid);
        args.putInt("extra_position", position);
        args.putString("extra_hid", hid);
        args.putString("extra_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout ll_item1;
    private LinearLayout ll_item2;
    private LinearLayout ll_table_item;
    private TextView tv_suggestTime;

    private String mHid;

    private TextView tv_nodata;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_correct2;
    }

    @Override
    protected void initView(View mRootView) {
        mStuid = getArguments().getString("extra_stuid");
        mPosition = getArguments().getInt("extra_position", 0);
        mTid = getArguments().getString("extra_tid");
        mId = getArguments().getString("extra_id");
        mHid = getArguments().getString("extra_hid");
        tv_video_title = mRootView.findViewById(R.id.tv_video_title);
        tv_save_num = (TextView) mRootView.findViewById(R.id.tv_save_num);
        iv_video = (ImageView) mRootView.findViewById(R.id.iv_video);
        iv_play = (ImageView) mRootView.findViewById(R.id.iv_play);
        ll_save = (LinearLayout) mRootView.findViewById(R.id.ll_save);
        ll_item2 = mRootView.findViewById(R.id.ll_item2);
        ll_item1 = mRootView.findViewById(R.id.ll_item1);
        tv_submit_time = mRootView.findViewById(R.id.tv_submit_time);
        tv_time = mRootView.findViewById(R.id.tv_time);
        tv_suggestTime = mRootView.findViewById(R.id.tv_suggestTime);
        tv_nodata = mRootView.findViewById(R.id.tv_nodata);
        ll_table_item = mRootView.findViewById(R.id.ll_table_item);
        // The position is zero-based but shown one-based, so position 0 shows "1".
        tv_save_num.setText(String.valueOf(mPosition + 1));
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The detail request is sent every time the view is built. The save button triggers it
        // again after a successful submit.
        getData();
    }

    private void getData() {
        DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>> detailObserver=new DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>>(requireActivity(),false) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<TaskHomeWorkDetailList> response) {
                TaskHomeWorkDetailList taskList = response.getData();
                // Only statuses "0" and "2" change any view. Any other status leaves both sections
                // as the layout left them.
                if("0".equals(taskList.getStatus())){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    tv_video_title.setText(taskList.getTitle());
                    ImageLoadUtils.displayVideo(iv_video,taskList.getResource());
                    // The listener captures this response's `taskList`, so a tap plays the
                    // resource from the latest load.
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigate.Companion.gotoFullScreenVideoPlayActivity("",taskList.getResource());
                        }
                    });
                }else if ("1".equals(taskList.getStatus())){

                }else if ("2".equals(taskList.getStatus())){
                    ll_item1.setVisibility(View.GONE);
                    ll_item2.setVisibility(View.VISIBLE);
                    // A max of "0" gets a placeholder. Any other value goes through
                    // `Long.valueOf`, so it must be a decimal count of seconds.
                    if ("0".equals(taskList.getMax())){
                        tv_time.setText("-- 分钟");
                    }else {
                        tv_time.setText(getTime(Long.valueOf(taskList.getMax())));
                    }
                    if (TextUtils.isEmpty(taskList.getCreate_time())){
                        tv_submit_time.setText("");
                    }else {
                        tv_submit_time.setText(taskList.getCreate_time());
                    }
                    // `getTime` returns an empty string for zero or negative seconds, and that
                    // case shows the placeholder. For example, a resource_time of "0" shows "--",
                    // while "95" shows 1'35'' inside the brackets.
                    if (TextUtils.isEmpty(getTime(Long.parseLong(taskList.getResource_time())))){
                        tv_suggestTime.setText("（视频时长：--）");
                    }else {
                        tv_suggestTime.setText("（视频时长："+getTime(Long.valueOf(taskList.getResource_time()))+"）");
                    }

                    if (taskList.getList().size()==0){
                        tv_nodata.setVisibility(View.VISIBLE);
                    }else {
                        tv_nodata.setVisibility(View.GONE);
                    }
                    // Clearing the rows first keeps a reload from appending a second copy of the
                    // table.
                    ll_table_item.removeAllViews();
                    for (int i = 0; i < taskList.getList().size(); i++) {
                        View view  = LayoutInflater.from(ll_table_item.getContext())
                                .inflate(R.layout.rv_video_table_item, ll_table_item, false);
                        AppCompatTextView view1 = view.findViewById(R.id.tv_item1);
                        AppCompatTextView view2 = view.findViewById(R.id.tv_item2);
                        AppCompatTextView view3 = view.findViewById(R.id.tv_item3);
                        View line = view.findViewById(R.id.view_line);
                        // The divider is hidden, but keeps its space, on the last row only. With 3
                        // entries, rows 1 and 2 show a line and row 3 does not.
                        line.setVisibility(i+1==taskList.getList().size()?View.INVISIBLE:View.VISIBLE);
                        view1.setText(String.valueOf(i+1));
                        // Column two is the entry's time in seconds, formatted by `getTime`.
                        // Column three shows `end_time` exactly as the server sent it.
                        view2.setText(getTime(Long.valueOf(taskList.getList().get(i).getTime())));
                        view3.setText(taskList.getList().get(i).getEnd_time());
                        ll_table_item.addView(view);
                    }

                }else if ("3".equals(taskList.getStatus())){
                }
            }
            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        // The observer is handed to the base class before the request is subscribed.
        addDisposableObserver(detailObserver);
        // A `JSONException` from `put` is only logged, and the request is still sent with whatever
        // fields were added.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",mId);
            jsonObject.put("student_id",mStuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/homework_detail")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<TaskHomeWorkDetailList>>(){})
                .compose(RxSchedulers.io_obj_main())
                .subscribe(detailObserver);
    }

    private void submit() {
        // The correction request carries only the item id, task id and student id, serialized from
        // the bean as a JSON body.
        WorkRequestBean bean = new WorkRequestBean();
        bean.setId(mId);
        bean.setTid(mTid);
        bean.setStuid(mStuid);

        DefaultSubscriber<BaseResponse> mSubscriber = new DefaultSubscriber<BaseResponse>(requireActivity(),true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                // Reloading first lets this page show the new status. The event then tells
                // subscribers of `EventUpdateGroupStudent` to refresh their student data.
                getData();
                //刷新groupstudent
                EventBus.getDefault().post(new EventUpdateGroupStudent());
                ToastUtils.showShort("上传成功");
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(mSubscriber);
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/correct")
                .addApplicationJsonBody(bean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main()).subscribe(mSubscriber);
    }


    /**
     * Converts a count of seconds into minutes'seconds'' with no zero padding: 95 becomes 1'35''
     * and 65 becomes 1'5''. Zero or negative input returns an empty string, which callers treat as
     * "no value". A null argument fails when it is unboxed in the comparison.
     */
    private String getTime(Long s) {
        if (s>0){
            Long fen = s / 60;
            Long miao = s % 60;
            return fen + "'" + miao + "''";
        }else {
            return "";
        }
    }

}
