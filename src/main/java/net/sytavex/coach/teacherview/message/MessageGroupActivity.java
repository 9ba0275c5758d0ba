/*
 * Shows a hub of three message categories. Each category is a row with a summary line, a month-day
 * date and an unread dot, and tapping a row hides its dot and opens the matching list screen:
 * system, submitted work, or work previews. A pull to refresh, or the automatic refresh started in
 * initView, posts {"from":"1"} to the push-message index endpoint. The reply's entries are sorted
 * by type "1", "2" or "3" into those rows. The clear icon posts to the read endpoint and refreshes
 * again on success. A banner, re-checked in onStart, and a popup shown once from initView both
 * offer to open the system notification settings while push notifications are disabled.
 */
package net.sytavex.coach.teacherview.message;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessageGroupBean;
import net.sytavex.coach.bean.MessagePreExtDataBean;
import net.sytavex.coach.bean.MessagePreExtDataListBean;
import net.sytavex.coach.options.PopupNotificationViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageGroupActivity extends BaseActivity {

    private TopBar mTopBar;
    LinearLayout ll_item3;
    LinearLayout ll_item2;
    LinearLayout ll_item1;
    TextView tv_name3;
    TextView tv_name2;
    TextView tv_name1;
    TextView tv_time1;
    TextView tv_time2;
    TextView tv_time3;
    /**
     * Unread dots: visible means the server reported that category as not read.
     */
    CircleImageView iv_read1;
    CircleImageView iv_read2;
    CircleImageView iv_read3;
    /**
     * Shared by the refresh listener, read() and both getPushMessage callbacks, which must end the
     * refresh so the spinner stops.
     */
    protected SmartRefreshLayout srf;
    LinearLayout ll_notifications;

    @Override
    protected boolean fitsSystemWindows() {
        return false; //设置是否沉浸状态栏
    }

    public static void goTo(Context context) {
        Intent intent = new Intent(context, MessageGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_group;
    }

    @Override
    protected void initView() {
        mTopBar = (TopBar) findViewById(R.ViewIds.topBar);
        ll_item1 = (LinearLayout) findViewById(R.ViewIds.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.ViewIds.ll_item2);
        ll_item3 = (LinearLayout) findViewById(R.ViewIds.ll_item3);
        tv_name3 = (TextView) findViewById(R.ViewIds.tv_name3);
        tv_name2 = (TextView) findViewById(R.ViewIds.tv_name2);
        tv_name1 = (TextView) findViewById(R.ViewIds.tv_name1);
        tv_time1 = (TextView) findViewById(R.ViewIds.tv_time1);
        tv_time2 = (TextView) findViewById(R.ViewIds.tv_time2);
        tv_time3 = (TextView) findViewById(R.ViewIds.tv_time3);
        iv_read1 = (CircleImageView) findViewById(R.ViewIds.iv_read1);
        iv_read2 = (CircleImageView) findViewById(R.ViewIds.iv_read2);
        iv_read3 = (CircleImageView) findViewById(R.ViewIds.iv_read3);
        mTopBar.setCenterText("我的消息");
        ll_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dot locally right away. The next refresh sets it again from the
                // server's isread value.
                iv_read1.setVisibility(View.INVISIBLE);
                MessageSysListActivity.goTo(v.getContext());
            }
        }); ll_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_read2.setVisibility(View.INVISIBLE);
                MessageWorkSubmitListActivity.goTo(v.getContext());
            }
        }); ll_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_read3.setVisibility(View.INVISIBLE);
                MessageWorkPreListActivity.goTo(v.getContext());
            }
        });
        srf = findViewById(R.ViewIds.srf);
        srf.setRefreshHeader(new MaterialHeader(this));
        // Every refresh calls getPushMessage. autoRefresh on the next line starts one at once, so
        // the first load happens without the user pulling.
        srf.setOnRefreshListener(refreshLayout -> getPushMessage());
        srf.autoRefresh();
        // Clear icon: marks messages read on the server through read(), which then refreshes the
        // rows.
        mTopBar.setRightIcon(R.drawable.mg_icon_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read();
            }
        });
        // onStart uses this view, so it relies on initView having run before the first onStart.
        ll_notifications = findViewById(R.ViewIds.ll_notifications);
        findViewById(R.ViewIds.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushManager.getInstance().openNotification(v.getContext());
            }
        });
        findViewById(R.ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_notifications.setVisibility(View.GONE);
            }
        });
        // The popup is decided only here, once per initView. The banner's visibility is recomputed
        // on every onStart.
        boolean isEnabled = PushManager.getInstance().areNotificationsEnabled(this);
        if (!isEnabled) {
            PopupNotificationViewOption option = new PopupNotificationViewOption(this);
            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
            option.setFitSize(true);
            option.setOnClickListener(view -> {
                PushManager.getInstance().openNotification(view.getContext());
            });
            option.showPopupWindow();
        }
    }

    private void getPushMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put("from", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, rebuilds the text, date and dot state of all three rows from the reply, then
        // ends the refresh.
        DefaultSubscriber<BaseResponse<List<MessageGroupBean>>> ds = new DefaultSubscriber<BaseResponse<List<MessageGroupBean>>>(this, false) {

            @Override
            public void onSafeNext(BaseResponse<List<MessageGroupBean>> baseResponse) {

                List<MessageGroupBean> listBean = baseResponse.getData();
                List<String> listName1 = new ArrayList<>();
                String name1 = "";
                String name2 = "";
                String name3 = "";
                // Each row starts blank, so a category missing from the reply is shown empty
                // rather than keeping old text.
                String time1 = "";
                String time2 = "";
                String time3 = "";
                // Defaults of "1" keep a dot hidden when its category is absent from the reply.
                String iv1 = "1";
                String iv2 = "1";
                String iv3 = "1";
                // For types 1 and 3, a later entry of the same type overwrites an earlier one. For
                // type 2, the names are appended across all entries.
                for (MessageGroupBean b : listBean) {
                    if ("1".equals(b.getType())) {
                        // The type-1 row is gated on content being non-null but shows the title.
                        if (b.getData().getContent() != null) {
                            name1 = b.getData().getTitle();
                            time1 = TimeUtil.getStringByFormat(b.getData().getCreatetime(), TimeUtil.dateFormatM_D);
                            iv1 = b.getData().getIsread();
                        }
                    } else if ("2".equals(b.getType())) {
                        if (b.getData().getExt() != null) {
                            for (MessagePreExtDataBean b2 : b.getData().getExt().getData()) {
                                // Groups with no users are skipped so no "(0):" segment appears.
                                if (b2.getLists().isEmpty()) {
                                    continue;
                                }
                                // Each group adds its text, its user count and its usernames
                                // joined by "、", with nothing between groups. For example, groups
                                // A with users x and y, then B with z, give "A(2):x、yB(1):z".
                                name2 += b2.getText() + "(" + b2.getLists().size() + "):";
                                for (int i = 0; i < b2.getLists().size(); i++) {
                                    if (i == 0) {
                                        name2 += b2.getLists().get(i).getUsername();
                                    } else {
                                        name2 += "、" + b2.getLists().get(i).getUsername();
                                    }
                                }
                            }
                            time2 = TimeUtil.getStringByFormat(b.getData().getCreatetime(), TimeUtil.dateFormatM_D);
                            iv2 = b.getData().getIsread();
                        }
                    } else if ("3".equals(b.getType())) {
                        if (b.getData().getTitle() != null) {
                            name3 = b.getData().getTitle();
                            time3 = TimeUtil.getStringByFormat(b.getData().getCreatetime(), TimeUtil.dateFormatM_D);
                            iv3 = b.getData().getIsread();
                        }
                    }
                }

                tv_name1.setText(name1);
                tv_name2.setText(name2);
                tv_name3.setText(name3);
                tv_name3.setText(name3);
                tv_time1.setText(time1);
                tv_time2.setText(time2);
                tv_time3.setText(time3);
                // Only the exact string "1" hides a dot, so null or any other isread value shows
                // it.
                iv_read1.setVisibility("1".equals(iv1) ? View.INVISIBLE : View.VISIBLE);
                iv_read2.setVisibility("1".equals(iv2) ? View.INVISIBLE : View.VISIBLE);
                iv_read3.setVisibility("1".equals(iv3) ? View.INVISIBLE : View.VISIBLE);
                // Called on both success and error so the header always closes, and no load-more
                // state is left pending.
                srf.finishRefreshWithNoMoreData();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // The rows keep whatever they showed before, because only the success path writes
                // them.
                srf.finishRefreshWithNoMoreData();
            }
        };
        addDisposableObserver(ds);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_INDEX)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<MessageGroupBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(ds);

    }

    /**
     * Posts an empty JSON body to the read endpoint. On success it calls autoRefresh, whose
     * listener runs getPushMessage, so the dots are redrawn from fresh isread values rather than
     * cleared locally.
     */
    private void read() {
        JSONObject json = new JSONObject();
        DefaultSubscriber<BaseResponse<BaseResponse>> ds = new DefaultSubscriber<BaseResponse<BaseResponse>>(this, true) {
            @Override
            public void onSafeNext(BaseResponse<BaseResponse> baseResponse) {
                srf.autoRefresh();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(ds);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_READ)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(ds);
    }

    /**
     * Re-checked on every start so the banner disappears after the user turns notifications on in
     * settings and comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean isEnabled = PushManager.getInstance().areNotificationsEnabled(this);
        if (isEnabled) {
            ll_notifications.setVisibility(View.GONE);
        } else {
            ll_notifications.setVisibility(View.VISIBLE);
        }
    }
}
