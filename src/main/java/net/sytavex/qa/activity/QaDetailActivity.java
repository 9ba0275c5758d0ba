/*
 * Shows one question with its answers, loaded page by page with pull-to-refresh and load-more. The
 * question id comes from the "tag_id" extra set by getLaunchIntent. initSmartRefreshLayout starts
 * an automatic refresh, which calls getQaDetail with offset 0. Load-more sends kPage, the number
 * of answers received so far, as the next offset. Each response fills the header, replaces or
 * extends answerList, and switches the resolved tag and follow-up areas. A WiriteAnswerEvent
 * arriving on the EventBus, which the activity is registered with from onCreate to onDestroy,
 * triggers a load-more so new answers are fetched. Video playback is released on pause.
 */
package net.sytavex.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.WiriteAnswerEvent;
import com.bilibili.basicbean.file.VImage;
import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.qa.R;
import net.sytavex.qa.adapter.QaDetailAdapter;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.QaAnswer;
import net.sytavex.qa.bean.QaDetailBean;
import net.sytavex.qa.bean.QaQuestion;
import net.sytavex.qa.fragment.WiriteAnswerFragment;
import net.sytavex.qa.view.MyRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:答疑详情
 */
public class QaDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    private RecyclerView mRcy;
    /**
     * Read from the intent in findView; it is 0 when the extra is missing.
     */
    int questionId;//提问id

    private final static int ANSWER_SUCCESS = 113;
    private QaDetailAdapter qaDetailAdapter;
    private SmartRefreshLayout srf;
    /**
     * Offset sent as "start". It is reset to 0 on refresh and grows by each page's size: pages of
     * 10 and 2 answers give 10, then 12.
     */
    private int kPage;
    private TopBar mTopbar;
    private TextView tv_answer;
    private ImageView iv_answer_tag;//"已解决"标签
    private View detail_foot;//追评问题布局


    //问题--相关页面布局
    private LinearLayout ll_item;
    private TextView tv_subject;
    private CircleImageView profile_image;
    private TextView tv_user_name;
    private TextView tv_time;
    private TextView tv_quiz;
    private MyRecycleView rcy_imgs;

    //adapter的 footor布局
    private View ll_footer_item;
    private CircleImageView profile_foot_image;
    private TextView tv_foot_name;
    private TextView tv_foot_time;
    /**
     * Accumulates answers across pages. The same list object is handed to the adapter on every
     * response.
     */
    private List<QaAnswer> answerList = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.qa_detail_act;
    }

    public static Intent getLaunchIntent(Context context, int id) {
        Intent intent = new Intent(context, QaDetailActivity.class);
        // The key must match the one read in findView.
        intent.putExtra("tag_id", id);
        return intent;
    }

    @Override
    protected void initView() {
        findView();
        initTopView();
        initRcy();
        initSmartRefreshLayout();
    }

    private void findView() {
        questionId = getIntent().getIntExtra("tag_id", 0);
        mTopbar = findViewById(R.id.topbar);

        tv_answer = findViewById(R.id.tv_answer);

        mRcy = findViewById(R.id.rcy);
        detail_foot = findViewById(R.id.detail_foot);

        srf = findViewById(R.id.srf);

        // Opens the answer-writing dialog for this question. New answers reach the list through
        // onsubmitAnswer, not through this click.
        tv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                WiriteAnswerFragment piciDialogFragment = WiriteAnswerFragment.newInstance(questionId);
                piciDialogFragment.show(transaction, "df");
            }
        });

    }

    private void initSmartRefreshLayout() {
        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        // Starting a refresh fires onRefresh, so the first network load happens here; the
        // listeners must be set before this call.
        srf.autoRefresh();
    }

    private void initTopView() {
        mTopbar.setCenterText(getSafeString(R.string.quiz_detail));

    }

    @Override
    protected void reLoginSuccess() {//重新登陆是刷新问题列表
        super.reLoginSuccess();
        // The refresh layout may not be bound yet when this callback arrives.
        if (srf != null) {
            srf.autoRefresh();
        }
    }

    private void initRcy() {
        qaDetailAdapter = new QaDetailAdapter(R.layout.qa_item_detail);
        mRcy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRcy.setAdapter(qaDetailAdapter);
        // The header and footer are inflated once here, and their child views are cached in
        // fields. setHeaderData and addFooterData write to those fields, so this must run before
        // the first response; initView calls it before the auto refresh.
        qaDetailAdapter.addHeaderView(addHeader());
        qaDetailAdapter.addFooterView(addFoot());
    }


    private View addFoot() {
        View view = getLayoutInflater().inflate(R.layout.qa_line_foot, null);
        ll_footer_item = view.findViewById(R.id.ll_footer_item);
        profile_foot_image = view.findViewById(R.id.profile_foot_image);
        tv_foot_name = view.findViewById(R.id.tv_foot_name);
        tv_foot_time = view.findViewById(R.id.tv_foot_time);
        return view;
    }

    private View addHeader() {
        View view = getLayoutInflater().inflate(R.layout.qa_detail_header, null);
        ll_item = view.findViewById(R.id.ll_item);
        tv_subject = view.findViewById(R.id.tv_subject);
        profile_image = view.findViewById(R.id.profile_image);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        iv_answer_tag = view.findViewById(R.id.iv_answer_tag);
        tv_time = view.findViewById(R.id.tv_time);
        tv_quiz = view.findViewById(R.id.tv_quiz);
        rcy_imgs = view.findViewById(R.id.rcy_imgs);
        return view;
    }


    private void setHeaderData(QaQuestion qaQuestion) {
        // A null question leaves the header unchanged.
        if (qaQuestion != null) {
            ll_item.setVisibility(View.VISIBLE);
            tv_user_name.setText(qaQuestion.getUsername());
            tv_subject.setText(qaQuestion.getClassname());
            ImageLoadUtils.display(profile_image, qaQuestion.getUseravatar(), R.mipmap.def_user_icon);
            String createtime = qaQuestion.getCreatetime();
            if (!TextUtils.isEmpty(createtime)) {
                // The server time is parsed by TimeUtils with its default pattern and shown as
                // month-day hour:minute. An empty value leaves tv_time unchanged.
                createtime = TimeUtils.millis2String(TimeUtils.string2Millis(createtime),new SimpleDateFormat("MM-dd HH:mm"));
                tv_time.setText(createtime);
            }
            tv_quiz.setText(qaQuestion.getDescription());
            displayQaImgs(qaQuestion.getImages());
        }
    }

    private void displayQaImgs(final List<VImage> images) {
        // A null or empty image list hides the grid entirely.
        if (images != null && images.size() != 0) {
            rcy_imgs.setVisibility(View.VISIBLE);
            BaseQuickAdapter adapter = new BaseQuickAdapter<VImage, BaseViewHolder>(R.layout.qa_item_display_iamge, images) {
                @Override
                protected void convert(BaseViewHolder helper, VImage item) {
                    ImageLoadUtils.display((ImageView) helper.getView(R.id.image), item.getUrl());
                }
            };
            rcy_imgs.setAdapter(adapter);
            // The images are laid out three per row.
            rcy_imgs.setLayoutManager(new GridLayoutManager(this, 3));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getImages keeps the order of images, so the position tapped is also the
                    // index of that picture in the gallery list.
                    Navigate.Companion.gotoImageGalleryActivity(position,getImages(images));

                }
            });

        } else {
            rcy_imgs.setVisibility(View.GONE);
        }

    }

    /**
     * Converts each VImage to an ImageBean by its URL. Null or empty input yields an empty list,
     * never null.
     */
    private List<ImageBean> getImages(List<VImage> images) {
        List<ImageBean> imageBeans = new ArrayList<>();
        if (images!=null && images.size()>0){
            for (int i=0;i<images.size();i++){
                imageBeans.add(new ImageBean(images.get(i).getUrl()));
            }
        }
        return imageBeans;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing video when the screen leaves the foreground.
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first. The activity closes only if the player does
        // not consume it.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts a JSON body with the question id and the answer offset. The same call serves both
     * refresh (offset 0) and load-more (offset kPage).
     */
    private void getQaDetail(int questionid, int start) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionid", questionid);
            jsonObject.put("start", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<QaDetailBean>> defaultSubscriber = new DefaultSubscriber<BaseResponse<QaDetailBean>>(this, false) {
            @Override
            public void onSafeNext(BaseResponse<QaDetailBean> qaDetailBeanBaseResponse) {

                QaDetailBean result = qaDetailBeanBaseResponse.getData();
                int total = qaDetailBeanBaseResponse.getTotal();

                QaQuestion qaQuestion = result.getQuestion();
                setHeaderData(qaQuestion);

                List<QaAnswer> list = result.getAnswer();
                if (srf != null) {
                    // The refresh layout's state tells a refresh from a load-more. A refresh
                    // replaces the accumulated answers, while a load-more, including the one
                    // started by onsubmitAnswer, appends to them.
                    if (srf.getState() == RefreshState.Refreshing) {
                        srf.finishRefresh();
                        answerList.clear();
                        if (list != null) {
                            answerList.addAll(list);
                        }

                    } else {
                        srf.finishLoadMore();
                        if (list != null) {
                            answerList.addAll(list);
                        }
                    }
                }

                // "1" marks the question as resolved: the resolved tag is shown and the follow-up
                // area is hidden. Any other value, including null, does the opposite.
                String is_answer = qaQuestion.getResolvedflag();//1为已解答
                if ("1".equals(is_answer)) {
                    iv_answer_tag.setVisibility(View.VISIBLE);
                    detail_foot.setVisibility(View.GONE);
                } else {
                    detail_foot.setVisibility(View.VISIBLE);
                    iv_answer_tag.setVisibility(View.GONE);
                }

                // Equal counts mean every answer is loaded. For example, a total of 12 after pages
                // of 10 and 2 gives 12 == 12. If the question is also resolved, the footer shows
                // the asker and load-more is switched off.
                if (total == answerList.size()) {
                    if ("1".equals(is_answer)) {
                        ll_footer_item.setVisibility(View.VISIBLE);
                        srf.setEnableLoadMore(false);//禁用：加载更多功能
                        addFooterData(qaQuestion);
                    } else {
                        ll_footer_item.setVisibility(View.GONE);
                    }

                }
                if (list != null && list.size() > 0 && qaDetailAdapter != null) {
                    // The offset grows only when this page actually returned answers. An empty
                    // page leaves kPage unchanged, so the next load-more asks for the same offset.
                    kPage += list.size();
                    mRcy.setBackgroundResource(R.drawable.shape_commit_bg);
                    qaDetailAdapter.setNewData(answerList);
                } else if (answerList.size() == 0) {
                    mRcy.setBackgroundColor(getResources().getColor(R.color.common_bg));//没有数据就要占满界面
                }


            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
                handleError();
            }
        };
        addDisposableObserver(defaultSubscriber);
        // The subscriber above receives the parsed BaseResponse<QaDetailBean>, or has _onError
        // called on failure.
        Rx2AndroidNetworking.post(QaApiConstant.TEA_API_QUESTION_DETAIL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QaDetailBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);

    }

    /**
     * Fills the footer with the asker's avatar, name and formatted time. It is only called once
     * all answers are loaded and the question is resolved.
     */
    private void addFooterData(QaQuestion bean) {
        if (bean != null) {
            ImageLoadUtils.display(profile_foot_image, bean.getUseravatar(), R.mipmap.def_user_icon);
            tv_foot_name.setText(bean.getUsername());
            String createtime = bean.getCreatetime();
            if (!TextUtils.isEmpty(createtime)) {
                createtime = TimeUtils.millis2String(TimeUtils.string2Millis(createtime),new SimpleDateFormat("MM-dd HH:mm"));
                tv_foot_time.setText(createtime);
            }

        }
    }

    /**
     * Stops whichever indicator is running, refresh or load-more, so a failed request does not
     * leave the layout spinning. It has no effect in any other state.
     */
    protected void handleError() {
        if (srf == null) {
            return;
        }
        if (srf.getState() == RefreshState.Refreshing) {
            srf.finishRefresh();
        } else if (srf.getState() == RefreshState.Loading) {
            srf.finishLoadMore();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsubmitAnswer(WiriteAnswerEvent event) {
        srf.autoLoadMore();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Resetting the offset keeps it matched to the list, which the response handler clears on
        // refresh.
        kPage = 0;
        getQaDetail(questionId, 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the number of answers already received.
        getQaDetail(questionId, kPage);

    }
}
