/*
 * Shows one homework template, with a header (title, publish time, score, duration, description,
 * class tags) above a list of its questions, each of which can be collected or uncollected.
 * onStart calls autoRefresh, and refresh posts the template id to the info endpoint and fills both
 * the header and the list from a single response. The top bar's right icon opens a menu: modify
 * opens one of two editors depending on the publish state, and delete asks for confirmation, posts
 * a remove request and then finishes the host activity. mHtid comes from the arguments, while
 * mTitle and mIspublish are set by refresh and read later by the popup handlers.
 */
package net.sytavex.coach;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.analysis.TemplateAnalysisActivity;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.SubmitListBean;
import net.sytavex.coach.bean.TempBean;
import net.sytavex.coach.options.PopupDelTemplateTipsViewOption;
import net.sytavex.coach.options.PopupDelTemplateViewOption;
import net.sytavex.coach.options.PopupTopRightItemViewOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list row is a SubmitListBean; the header fields come from the TempBean that wraps that list
 * in the same response.
 */
public class SubmitWorkListFragment extends BaseRecyclerViewFragment<SubmitListBean> {

    private TopBar topBar;
    /**
     * Stays empty until the first successful refresh, so a delete opened before data arrives shows
     * an empty title in the confirmation popup.
     */
    private String mTitle = "";

    private PopupTopRightItemViewOption popup;
    /**
     * This one list object is handed to every TagAdapter built in setAdapterClass, and refresh
     * clears and refills it in place.
     */
    private List<ClassNameBean> mListClassNameBean = new ArrayList<>();
    TagFlowLayout mFlowLayoutClass;
    private TagAdapter tagAdapterClass;
    private AppCompatTextView tv_work_score, tv_push_time, tv_work_time, tv_description;
    /**
     * The template id read from the "extra_htid" argument in initMsv; it goes into every request
     * body and every screen opened from here.
     */
    private String mHtid = "";
    /**
     * Set from the info response; the value "10" routes the modify action to the title-only
     * editor.
     */
    private String mIspublish = "";

    /**
     * Stores htid under "extra_htid", the same key initMsv reads back, so the fragment needs to be
     * created through this method for getArguments to hold the id.
     */
    public static Fragment newInstance(String htid) {
        Fragment fragment = new SubmitWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_htid", htid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_submit_work_list;
    }


    /**
     * Looks up the header views and wires the click handlers; the handlers read mHtid, mTitle and
     * mIspublish when clicked, not at setup, so they see whatever the latest refresh stored.
     */
    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        mHtid = getArguments().getString("extra_htid");
        topBar = getContentView().findViewById(R.id.topBar);
        tv_work_score = getContentView().findViewById(R.id.tv_work_score);
        tv_push_time = getContentView().findViewById(R.id.tv_push_time);
        tv_work_time = getContentView().findViewById(R.id.tv_work_time);
        tv_description = getContentView().findViewById(R.id.tv_description);
        mFlowLayoutClass = getContentView().findViewById(R.id.flow_layout_class);

        getContentView().findViewById(R.id.tv_explain).setOnClickListener(v -> {
            ExplainListActivity.goTo(v.getContext(), mHtid);
        });

        getContentView().findViewById(R.id.tv_analysis).setOnClickListener(v -> {
            TemplateAnalysisActivity.goTo(v.getContext(), mHtid);
        });

        getContentView().findViewById(R.id.tv_answer).setOnClickListener(v -> {
            AnswerActivity.goTo(v.getContext(), mHtid);
        });

        // Built once and reused every time the right icon is tapped, anchored below the tapped
        // view.
        popup = new PopupTopRightItemViewOption(requireActivity());
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popup.setFitSize(true);
        popup.setOnModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first refresh mIspublish is still empty, so the else branch opens
                // TemplateModifyActivity; once the response sets it to "10",
                // TemplateUpdateTitleActivity opens instead.
                if ("10".equals(mIspublish)) {
                    TemplateUpdateTitleActivity.goTo(requireActivity(), mHtid);
                } else {
                    TemplateModifyActivity.goTo(requireActivity(), mHtid);
                }
            }
        });
        popup.setOnDelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupDelTemplateViewOption popup2 = new PopupDelTemplateViewOption(requireActivity(), mTitle);
                popup2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                popup2.setFitSize(true);
                // Only the confirm click in the second popup sends the remove request; dismissing
                // it sends nothing.
                popup2.setOnClickListener(v1 -> {
                    SubmitWorkListFragment.this.remove();
                });
                popup2.showPopupWindow();
            }
        });
        topBar.setRightIcon(R.drawable.icon_right_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showPopupWindow(v);
            }
        });
    }

    /**
     * Left empty because refresh loads the whole question list at once and then calls
     * finishLoadMoreNoMoreData.
     */
    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout srl_list, int start) {

    }

    /**
     * Called after each refresh, and it builds a new adapter over mListClassNameBean so the flow
     * layout redraws with the refilled list.
     */
    public void setAdapterClass() {
        tagAdapterClass = new TagAdapter<ClassNameBean>(mListClassNameBean) {
            @Override
            public View getView(FlowLayout parent, int position, ClassNameBean classNameBean) {
                TextView mTvTag = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flow_tv_class_view,
                                mFlowLayoutClass, false);
                mTvTag.setText(classNameBean.getClassname());
                // getView, onSelected and unSelected all apply the same background and colour, so
                // a tag looks the same whether or not it is selected.
                mTvTag.setBackgroundResource(R.drawable.class_checked_bg);
                mTvTag.setTextColor(Color.parseColor("#2EA4FF"));
                return mTvTag;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView view1 = (TextView) view;
                view1.setBackgroundResource(R.drawable.class_checked_bg);
                view1.setTextColor(Color.parseColor("#2EA4FF"));

            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView view1 = (TextView) view;
                view1.setBackgroundResource(R.drawable.class_checked_bg);
                view1.setTextColor(Color.parseColor("#2EA4FF"));
            }
        };
        mFlowLayoutClass.setAdapter(tagAdapterClass);
    }


    /**
     * On success it shows a toast and finishes the whole host activity, not just this fragment; on
     * error the base handling runs first, then a tips popup appears whose click listener does
     * nothing.
     */
    private void remove() {
        DefaultSubscriber<BaseResponse<BaseResponse>> subscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> response) {
                ToastUtils.showShort("删除作业模板成功！");
                requireActivity().finish();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
                PopupDelTemplateTipsViewOption popup = new PopupDelTemplateTipsViewOption(requireActivity());
                popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                popup.setFitSize(true);
                popup.setOnClickListener(v -> {

                });
                popup.showPopupWindow();
            }
        };
        // The subscriber is handed to the base class with addDisposableObserver before the request
        // subscribes; refresh and setCollect do the same.
        addDisposableObserver(subscriber);
        // The body is {"htid": mHtid}; a JSONException is only printed, and the request is still
        // sent.
        JSONObject json = new JSONObject();
        try {
            json.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_REMOVEHOMEWORKTEMPLATE)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<SubmitListBean> beanList) {
        // Each row shows the question number, video and audio counts, a collect icon and the
        // question image; tapping the image opens a gallery.
        return new BaseQuickAdapter<SubmitListBean, BaseViewHolder>(R.layout.rv_work_submit_list_item_view, beanList) {
            @Override
            protected void convert(BaseViewHolder helper, SubmitListBean item) {

                helper.setText(R.id.tv_position, item.getQuestionnum());

                helper.setText(R.id.tv_video, "视频：" + item.getVideoCount());
                helper.setText(R.id.tv_audio, "音频：" + item.getAudioCount());

                // "10" shows icon_collection and any other value shows icon_collectioned;
                // setCollect turns "10" into "20" and any other value into "10".
                if ("10".equals(item.getIscollect())) {
                    helper.setImageResource(R.id.iv_collection, R.drawable.icon_collection);
                } else {
                    helper.setImageResource(R.id.iv_collection, R.drawable.icon_collectioned);
                }

                // The listener captures this row's item and is set again on every bind, so a
                // recycled view always acts on the item it currently shows.
                helper.getView(R.id.ll_collection).setOnClickListener(view -> {
                    setCollect(item);
                });

                helper.getView(R.id.iv_crop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageBean> imageBeans = new ArrayList<>();
                        // The gallery gets a list with just this question's image and starts at
                        // index 0.
                        imageBeans.add(new ImageBean(item.getQuestionurl()));
                        Navigate.Companion.gotoImageGalleryActivity(0, imageBeans);
                    }
                });

                ImageLoadUtils.displayFitImg((ImageView) helper.getView(R.id.iv_crop), item.getQuestionurl());

            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout srl_list) {
        // All header and list updates happen in onSafeNext, and _onError only defers to the base
        // handling, so a failed refresh leaves the previous data on screen.
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<TempBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<TempBean> response) {
                List<SubmitListBean> list = response.getData().getLists();
                mTitle = response.getData().getTitle();
                topBar.setCenterText(mTitle);
                // For example, publishtime "2-10" with score 100 shows "2-10发布" and "100分".
                tv_push_time.setText(response.getData().getPublishtime() + "发布");
                tv_work_score.setText(response.getData().getScore() + "分");
                // The value is parsed as a long and divided as an integer, so "150" shows "(2分钟)"
                // because the remainder is dropped. An empty or null value skips the update and
                // leaves the old text, and a non-numeric value makes Long.parseLong throw.
                if (!TextUtils.isEmpty(response.getData().getTime())) {
                    // the time is given in seconds, shown in minutes
                    tv_work_time.setText("(" + Long.parseLong(response.getData().getTime()) / 60 + "分钟)");
                }
                if (TextUtils.isEmpty(response.getData().getDescription())) {
                    tv_description.setText("老师暂时没有填写作业说明，有问题要及时向老师提问哦");
                } else {
                    tv_description.setText(response.getData().getDescription());
                }

                mIspublish = response.getData().getIspublish();

                // Clearing before addAll keeps the class tags from piling up when onStart
                // refreshes the screen again.
                mListClassNameBean.clear();
                mListClassNameBean.addAll(response.getData().getClassinfo());

                // The list, the class tags and the no-more-data state are updated in this order,
                // all from the same response.
                updateList(list, true);
                setAdapterClass();
                finishLoadMoreNoMoreData();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject json = new JSONObject();
        try {
            json.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_INFO)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TempBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * The status sent is the flipped value, and the local item is flipped only when the server
     * returns code 1. For example, iscollect "10" sends status "20"; on success the item becomes
     * "20" and the row redraws with icon_collectioned. The server message is shown as a toast
     * whether or not the code is 1.
     */
    private void setCollect(SubmitListBean item) {
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> data) {
                if(data.getCode() == 1){
                    // Recomputes the flip from the item's current value, which should match what
                    // was sent as long as nothing changed the item while the request was in
                    // flight.
                    item.setIscollect("10".equals(item.getIscollect()) ? "20" : "10");
                    // Redraws every row through the base class, not just the row that changed.
                    notifyDataSetChanged();
                }
                ToastUtils.showShort(data.getMsg());
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject json = new JSONObject();
        try {
            json.put("qtid", item.getQtid());
            json.put("htid", mHtid);
            json.put("status", "10".equals(item.getIscollect()) ? "20" : "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_COLLECT)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back from the modify or title screen reloads the
        // template with any edits.
        autoRefresh();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // A vertical divider whose numeric arguments are all zero, coloured with the library's
        // line_color.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
