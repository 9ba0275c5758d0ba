/*
 * Edits an existing homework's title, publish time and end time. The HomeWorkList arrives as
 * "tag_bean", and setListItemData fills the form and attaches time pickers. The "complete" top-bar
 * button sends the edits as a JSON body to the update API. When the response code is 1, the
 * changed fields are written into the same bean, which is returned with RESULT_OK under the same
 * key. The publishTime and closeTime fields are shared: the pickers write them and the submit step
 * reads them.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bilibili.basicbean.homework.HomeWorkList;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.utils.TimePickerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHomeWorkActivity extends BaseSupportActivity {


    private TopBar mTopbar;
    private AppCompatTextView mTvNameDesc;
    private ImageView mIvArrow;
    private AppCompatEditText mEtHomeworkName;
    private ConstraintLayout mLlName;
    private SuperTextView mStPublishTime;
    private SuperTextView mStEndTime;
    private HomeWorkList homeWorkList;
    /**
     * Holds the full "yyyy-MM-dd HH:mm:ss" string that is sent to the server; it starts as the
     * bean's value and stays null when the bean has no start time.
     */
    private String publishTime;
    private String closeTime;

    /**
     * The same key "tag_bean" is used for the launch extra and for the result sent back in
     * updateHomeWork.
     */
    public static Intent getLaunchIntent(Context context, HomeWorkList homeWorkList) {
        Intent launchIntent = new Intent(context, UpdateHomeWorkActivity.class);
        launchIntent.putExtra("tag_bean", homeWorkList);
        return launchIntent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_update_home;
    }

    @Override
    protected void initView() {
        findView();
        getIntentData();
        // The complete button is only added inside setListItemData, so without a bean the page
        // cannot submit anything.
        if(null != homeWorkList) {
            setListItemData();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        homeWorkList = intent.getParcelableExtra("tag_bean");
    }

    private void findView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mTvNameDesc = (AppCompatTextView) findViewById(R.id.tv_name_desc);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mEtHomeworkName = (AppCompatEditText) findViewById(R.id.et_homework_name);
        mLlName = (ConstraintLayout) findViewById(R.id.ll_name);
        mStPublishTime = (SuperTextView) findViewById(R.id.st_publish_time);
        mStEndTime = (SuperTextView) findViewById(R.id.st_end_time);
        mTopbar.setCenterText(getResources().getString(R.string.update_home_work));
    }

    private void setListItemData() {
        mEtHomeworkName.setText(homeWorkList.getTitle());
        // Puts the cursor after the existing name so the user can keep typing at the end.
        mEtHomeworkName.setSelection(mEtHomeworkName.getText().toString().length());
        // The raw start time shows first and is replaced by the short formatted form below when it
        // is not empty.
        mStPublishTime.setRightString(homeWorkList.getStarttime());
        String publishtime = homeWorkList.getStarttime();
        if(!TextUtils.isEmpty(publishtime)){
            String dateFormMDHM1 = TimeUtil.getStringByFormat(publishtime, TimeUtil.dateFormatMDHM1);
            mStPublishTime.setRightString(dateFormMDHM1);
            // The calendar starts at the stored time, so the picker opens on the current value.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtil.toDate(publishtime));
            publishTime = publishtime;
            mStPublishTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClickListener(final SuperTextView superTextView) {
                    KeyboardUtils.hideSoftInput(UpdateHomeWorkActivity.this);
                    TimePickerUtils.showTimePicker(UpdateHomeWorkActivity.this, calendar, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Two forms of the same date: the full one is kept for the request and
                            // the short "MM/dd HH:mm" one is shown in the row.
                            publishTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0, 1000);
                            superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0, 1000));
                        }
                    });
                }
            });
        }

        String endtime = homeWorkList.getEndtime();
        if(!TextUtils.isEmpty(endtime)){
            String dateFormMDHM1 = TimeUtil.getStringByFormat(endtime, TimeUtil.dateFormatMDHM1);
            mStEndTime.setRightString(dateFormMDHM1);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtil.toDate(endtime));
            // Keeps the original end time, so it is sent unchanged unless the user picks a new
            // one.
            closeTime = endtime;
            mStEndTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClickListener(final SuperTextView superTextView) {
                    KeyboardUtils.hideSoftInput(UpdateHomeWorkActivity.this);
                    TimePickerUtils.showTimePicker(UpdateHomeWorkActivity.this, calendar, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            closeTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0, 1000);
                            superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0, 1000));
                        }
                    });
                }
            });
        }
        String publishflag = homeWorkList.getPublishflag();
        // The publish-time row is shown only when the flag is "0", the same condition under which
        // the start time is written back after a successful update.
        if("0".equals(publishflag)){
            mStPublishTime.setVisibility(View.VISIBLE);
        } else {
            mStPublishTime.setVisibility(View.GONE);
        }
        mTopbar.setRightText(getResources().getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != homeWorkList) {
                    // The title is trimmed, and a blank title stops with a toast before any
                    // request is made.
                    String title = mEtHomeworkName.getText().toString().trim();
                    if(TextUtils.isEmpty(title)) {
                        ToastUtils.showShort(getString(R.string.please_input_homework_name));
                        return;
                    }
                    updateHomeWork(title,publishTime,closeTime);
                }
            }
        });
    }

    private void updateHomeWork(final String title, final String starttime, final String endtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If a put fails, the exception is only printed and the request is still sent with the
            // keys added before it.
            jsonObject.put("hwid", homeWorkList.getHwid());
            jsonObject.put("clsid", homeWorkList.getClsid());
            jsonObject.put("title", title);
            jsonObject.put("starttime", starttime);
            jsonObject.put("endtime", endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                // Only code 1 counts as success; any other code shows the server message and
                // leaves the screen open for another try.
                if (response.getCode() == 1) {
                    homeWorkList.setTitle(title);
                    // The start time is copied into the bean only for flag "0", although it is
                    // always included in the request.
                    if("0".equals(homeWorkList.getPublishflag())){
                        homeWorkList.setStarttime(starttime);
                    }
                    homeWorkList.setEndtime(endtime);
                    Intent intent = new Intent();
                    intent.putExtra("tag_bean",homeWorkList);
                    // The caller gets the updated bean back under "tag_bean".
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.API_HOMEWORK_UPDATE)
                .addJSONObjectBody(jsonObject)
                .build().getParseObservable(new TypeToken<BaseResponse>() {}).compose(RxSchedulers.io_main()).subscribe(subscriber);
    }
}
