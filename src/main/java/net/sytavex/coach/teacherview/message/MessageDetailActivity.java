/*
 * Shows one message that arrives as a Parcelable extra: its title in the top bar, its creation
 * date as month-day, its body text and an icon picked from its subject. On opening, it also posts
 * the message's sanid to the news-read endpoint and ignores the reply. goTo packs the MessageBean
 * under EXTRA_MESSAGEBEAN and initView reads it back under the same key, so callers should open
 * this screen through goTo.
 */
package net.sytavex.coach.teacherview.message;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Intent key shared by goTo (writer) and initView (reader); renaming it on one side only
     * leaves initView with a null bean.
     */
    public static final String EXTRA_MESSAGEBEAN = "extra_messagebean";
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_text;
    private AppCompatImageView iv_icon;
    private TopBar topBar;

    public static void goTo(Context context, MessageBean item) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra(EXTRA_MESSAGEBEAN, item);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.ViewIds.topBar);
        tv_time = (AppCompatTextView) findViewById(R.ViewIds.tv_time);
        tv_text = (AppCompatTextView) findViewById(R.ViewIds.tv_text);
        iv_icon = (AppCompatImageView) findViewById(R.ViewIds.iv_icon);
        // Null if the activity was started without the extra, and every line below dereferences
        // mb, so goTo is the expected entry point.
        MessageBean mb = getIntent().getParcelableExtra(EXTRA_MESSAGEBEAN);
        topBar.setCenterText(mb.getTitle());
        // The read request is asynchronous, so sending it before the views are filled does not
        // delay what the user sees.
        readNews(mb.getSanid());
        tv_time.setText(TimeUtil.getStringByFormat(mb.getCreatetime(), TimeUtil.dateFormatM_D));
        tv_text.setText(mb.getContent());
        // A null subject leaves the icon as the layout defines it, while any non-null name outside
        // the listed ones falls to icon_common. For example, an empty string gets icon_common, not
        // the layout default.
        if (mb.getSubject() != null) {
            switch (mb.getSubject()) {
                case "语文":
                    iv_icon.setBackgroundResource(R.drawable.icon_chinese);
                    break;
                case "数学":
                    iv_icon.setBackgroundResource(R.drawable.icon_mathematics);
                    break;
                case "英语":
                    iv_icon.setBackgroundResource(R.drawable.icon_english);
                    break;
                case "化学":
                    iv_icon.setBackgroundResource(R.drawable.icon_chemistry);
                    break;
                case "物理":
                    iv_icon.setBackgroundResource(R.drawable.icon_physics);
                    break;
                case "生物":
                    iv_icon.setBackgroundResource(R.drawable.icon_biology);
                    break;
                case "历史":
                    iv_icon.setBackgroundResource(R.drawable.icon_history);
                    break;
                case "科学":
                    iv_icon.setBackgroundResource(R.drawable.icon_science);
                    break;
                case "地理":
                    iv_icon.setBackgroundResource(R.drawable.icon_geography);
                    break;
                case "思想品德":
                    iv_icon.setBackgroundResource(R.drawable.icon_ideological);
                    break;
                case "奥数":
                    iv_icon.setBackgroundResource(R.drawable.icon_olympiad);
                    break;

                default:
                    iv_icon.setBackgroundResource(R.drawable.icon_common);
                    break;
            }
        }

    }

    /**
     * Builds the body {"sanid": id}, registers the subscriber with the activity's disposable
     * tracking, then posts to SCHOOL_NEWS_READ. A successful reply is dropped, and an error only
     * reaches the base DefaultSubscriber handling.
     */
    private void readNews(String id) {
        DefaultSubscriber<BaseResponse> ds = new DefaultSubscriber<BaseResponse>(this, false) {

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }

            @Override
            public void onSafeNext(BaseResponse baseResponse) {
            }
        };
        JSONObject jb = new JSONObject();
        try {

            // With Android's JSONObject, a null value removes the key, so a bean without a sanid
            // sends an empty object.
            jb.put("sanid", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registered before subscribe so the host activity holds the subscriber for the whole life
        // of the request.
        addDisposableObserver(ds);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_NEWS_READ)
                .addJSONObjectBody(jb)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(ds);
    }
}
