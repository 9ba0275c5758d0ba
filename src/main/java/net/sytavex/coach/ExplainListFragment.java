/*
 * Shows one homework's explanations as a single-column list and lets the user play, add or delete
 * the audio and video items in it. lazyLoad binds the views, reads the id from the arguments and
 * installs the adapter. Each onResume calls getData, which posts that id and flattens the response
 * into the shared list. The adapter renders that list by item type, and delete confirmations call
 * delItem, which reloads through getData. Playback and recording screens are opened through
 * Navigate.
 */
package net.sytavex.coach;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.parcel.ExplainParcel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.AudioAndVideoInfoBean;
import net.sytavex.coach.bean.ExplainBean;
import net.sytavex.coach.bean.ExplainContentBean;
import net.sytavex.coach.bean.ExplainListBean;
import net.sytavex.coach.bean.ExplainTitleBean;
import net.sytavex.coach.bean.StudentNameBeanWrap;
import net.sytavex.coach.options.PopupDelExplainViewOption;
import net.sytavex.coach.options.PopupSelectRecordViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplainListFragment extends LazyFragment {
    /**
     * Homework id read from the arguments in lazyLoad and sent as "id" by getData.
     */
    private String mHtid;
    /**
     * Row types written into each bean by getData and mapped to layouts by the adapter
     * constructor; convert switches on the same values.
     */
    private static final int ITEM_TYPE_COMMON = 1;
    private static final int ITEM_TYPE_OTHER = 2;
    private static final int ITEM_TYPE_TITLE = 3;
    private static final int ITEM_TYPE_TIPS = 4;
    private static final int REQUEST_ADD_AUDIO = 100;
    /**
     * Argument key that newInstance writes and lazyLoad reads back.
     */
    public static final String EXTRA_HTID = "extra_htid";
    public static final String EXTRA_TITLE = "extra_title";
    private RecyclerView rv;
    protected SmartRefreshLayout srf;


    /**
     * The same list instance is handed to the adapter, so the fragment clears and refills it in
     * place and must then call notifyDataSetChanged for the RecyclerView to redraw.
     */
    private List<MultiItemEntity> list = new ArrayList<>();

    /**
     * Puts the id into the fragment's argument bundle so it survives recreation; lazyLoad reads it
     * back with the same key.
     */
    public static Fragment newInstance(String htid) {
        Fragment fragment = new ExplainListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_HTID, htid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_explain_list;
    }

    @Override
    protected void lazyLoad() {
        // The steps keep this order because setData calls rv.getAdapter(), which is only set once
        // initRecySub has run.
        View view = getContentView();
        rv = view.findViewById(R.id.rv);
        srf = view.findViewById(R.id.srf);
        mHtid = getArguments().getString(EXTRA_HTID);
        initSrf();
        initRecySub();
        setData();
    }

    /**
     * Disables both pull-to-refresh and load-more, so the layout serves only as a container and
     * reloads happen through onResume and delItem.
     */
    private void initSrf() {
        srf.setEnableLoadMore(false);
        srf.setEnableRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void setData() {
        // Empties the shared list and notifies the adapter, so the view starts with no rows until
        // getData fills it. The two wrapper objects are created here but never added to the list.
        list.clear();
        StudentNameBeanWrap studentNameBeanWrap = new StudentNameBeanWrap();
        studentNameBeanWrap.setType(ITEM_TYPE_COMMON);
        StudentNameBeanWrap studentNameBeanWrap2 = new StudentNameBeanWrap();
        studentNameBeanWrap2.setType(ITEM_TYPE_OTHER);
        rv.getAdapter().notifyDataSetChanged();
    }


    private void initRecySub() {
        MultipleSubItemQuickAdapter adapter = new MultipleSubItemQuickAdapter(list);
        // A 4-span grid whose lookup always returns 4, so every row takes the full width and the
        // grid behaves as a single column.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 4;
            }
        });
    }

    private void getData() {
        // Subscriber for the explanation list; its disposal is tied to the fragment through
        // addDisposableObserver.
        DefaultSubscriber<BaseDataObjResponse<ExplainListBean>> subscriber = new DefaultSubscriber<BaseDataObjResponse<ExplainListBean>>(requireActivity(), true) {

            @Override
            protected void onSafeNext(BaseDataObjResponse<ExplainListBean> baseResponse) {
                // Rebuilds from scratch on every response, so repeated resumes or post-delete
                // reloads never duplicate rows.
                list.clear();
                ExplainListBean topListBean = baseResponse.getData();
                List<ExplainContentBean> bodyListBeans = topListBean.getResource();
                List<ExplainTitleBean> correctBeans = topListBean.getCorrect();
                // Flattens sections into rows: each section adds one title row followed by one
                // common row per question. For example, a section with three questions adds four
                // rows.
                for (ExplainContentBean explainContentBean : bodyListBeans) {
                    //顶部条
                    explainContentBean.setType(ITEM_TYPE_TITLE);
                    list.add(explainContentBean);
                    // One parcel list per section, shared by reference across all its questions.
                    // Because it is filled while the loop runs, every question in the section ends
                    // up holding all three parcels once the loop finishes, in question order.
                    ArrayList<ExplainParcel> listParcel = new ArrayList<>();
                    for (ExplainBean explainBean : explainContentBean.getContent()) {
                        ExplainParcel explainParcel = new ExplainParcel();
                        //pop里面录音列表
                        explainBean.setListParcel(listParcel);
                        explainParcel.setHid(explainBean.getHid());
                        explainParcel.setQtid(explainBean.getQid());
                        explainParcel.setResource_bg(explainBean.getQuestion_resource());
                        explainParcel.setQuestion_num(explainBean.getQuestion_num());
                        // Each parcel takes the section's number rather than the question's, so
                        // every parcel in a section carries the same value.
                        explainParcel.setNumber(explainContentBean.getNumber());
                        listParcel.add(explainParcel);
                        explainBean.setType(ITEM_TYPE_COMMON);
                        list.add(explainBean);
                    }
                }
                // Other explanations are not split into rows; the top-level bean itself becomes
                // one OTHER row at the end, and the adapter lists all of its correct entries
                // inside it.
                if (!correctBeans.isEmpty()) {
                    //添加其他讲解
                    topListBean.setType(ITEM_TYPE_OTHER);
                    list.add(topListBean);
                }
                rv.getAdapter().notifyDataSetChanged();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject param = new JSONObject();
        try {
            // JSONException from put is only logged, so the request still goes out, possibly
            // without an id.
            param.put("id", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework/explains")
                .addJSONObjectBody(param)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<ExplainListBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);

    }

    /**
     * Looks up the playback details for one explanation by its id and opens a player when they
     * arrive. Resource type "10" opens the audio player, with the duration string parsed as a
     * long. Any other type opens the full-screen video player with the returned URL.
     */
    private void getRes(ExplainTitleBean explainTitleBean) {
        DefaultSubscriber<BaseResponse<AudioAndVideoInfoBean>> subscriber = new DefaultSubscriber<BaseResponse<AudioAndVideoInfoBean>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<AudioAndVideoInfoBean> baseDataObjResponse) {
                if ("10".equals(explainTitleBean.getResource_type())) {
                    Navigate.Companion.gotoAudioPlayActivity(explainTitleBean.getTitle(), baseDataObjResponse.getData().getResourceurl(), baseDataObjResponse.getData().getResourcebg(), Long.parseLong(baseDataObjResponse.getData().getResourcetime()));
                } else {
                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", baseDataObjResponse.getData().getResourceurl());
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject param = new JSONObject();
        try {
            param.put("id", explainTitleBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_AUDIOANDVIDEOINFO)
                .addJSONObjectBody(param)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<AudioAndVideoInfoBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    /**
     * Maps each row type to its layout. The id for ITEM_TYPE_TIPS is not registered here.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public MultipleSubItemQuickAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(ITEM_TYPE_COMMON, R.layout.rv_explain_list_item_view);
            addItemType(ITEM_TYPE_OTHER, R.layout.rv_explain_other_list_item_view);
            addItemType(ITEM_TYPE_TITLE, R.layout.rv_explain_title_item_view);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MultiItemEntity item) {

            // Switches on the holder's view type, so each cast below matches the bean class that
            // getData stored under that type.
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_COMMON:
                    ExplainBean explainBean = (ExplainBean) item;
                    helper.setText(R.id.tv_position, explainBean.getQuestion_num());
                    LinearLayout llContent = helper.getView(R.id.ll_content);
                    // Holders are recycled, so child views added for a previous item are removed
                    // before this item's explanations are inflated again.
                    llContent.removeAllViews();
                    if (explainBean.getList() != null) {
                        // One inflated child per attached explanation. A null list leaves the
                        // container empty.
                        for (ExplainTitleBean explainTitleBean : explainBean.getList()) {
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(llContent.getContext())
                                    .inflate(R.layout.rv_explain_list_content_item_view, llContent, false);
                            AppCompatImageView ivResourcetype = itemLayout.findViewById(R.id.iv_resourcetype);
                            AppCompatTextView tvResourcetype = itemLayout.findViewById(R.id.tv_resourcetype);
                            FrameLayout flDel = itemLayout.findViewById(R.id.fl_del);
                            // The bean is stored as a view tag, and the listeners read it back
                            // from the clicked view instead of holding it directly.
                            flDel.setTag(explainTitleBean);
                            itemLayout.setTag(explainTitleBean);
                            flDel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ExplainTitleBean title = (ExplainTitleBean) view.getTag();
                                    // Opens a centered confirmation popup showing the
                                    // explanation's title. It cannot be dismissed by tapping
                                    // outside, and confirming calls delItem, which deletes on the
                                    // server and then reloads the whole list.
                                    PopupDelExplainViewOption textViewOption = new PopupDelExplainViewOption(requireActivity(), title.getTitle());
                                    textViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .setPopupGravity(Gravity.CENTER);
                                    textViewOption.setFitSize(true);
                                    textViewOption.setOutSideDismiss(false);
                                    textViewOption.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delItem(title);
                                        }
                                    });
                                    textViewOption.showPopupWindow();
                                }
                            });
                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ExplainTitleBean explainTitleBean = (ExplainTitleBean) v.getTag();
                                    // Resource type "2" is treated as audio and opens the audio
                                    // player with title, URL, background and a duration parsed by
                                    // Long.parseLong. Every other type opens the video player with
                                    // the resource URL.
                                    if ("2".equals(explainTitleBean.getResource_type())) {//音频说明
                                        Navigate.Companion.gotoAudioPlayActivity(explainTitleBean.getTitle(), explainTitleBean.getResource(), explainTitleBean.getResource_bg(), Long.parseLong(explainTitleBean.getResource_time()));
                                    } else {//视频说明
                                        Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", explainTitleBean.getResource());
                                    }
                                }
                            });
                            tvResourcetype.setText(explainTitleBean.getTitle());
                            // The icon depends on the resource type, while both branches set the
                            // same text color.
                            if ("2".equals(explainTitleBean.getResource_type())) {
                                ivResourcetype.setBackgroundResource(R.drawable.icon_sound_explain);
                                tvResourcetype.setTextColor(Color.parseColor("#6B6B6B"));
                            } else {
                                ivResourcetype.setBackgroundResource(R.drawable.icon_video_explain);
                                tvResourcetype.setTextColor(Color.parseColor("#6B6B6B"));
                            }
                            llContent.addView(itemLayout);
                        }
                    }
                    // The record button opens a popup that lets the user choose video or sound
                    // recording for this question.
                    helper.getView(R.id.ll_record).setTag(explainBean);
                    helper.getView(R.id.ll_record).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExplainBean explainBean = (ExplainBean) v.getTag();
                            PopupSelectRecordViewOption recordViewOption = new PopupSelectRecordViewOption(requireActivity());
                            recordViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setPopupGravity(Gravity.CENTER);
                            recordViewOption.setFitSize(true);
                            recordViewOption.setOnSelectRecordListener(new PopupSelectRecordViewOption.OnSelectRecordListener() {

                                @Override
                                public void onItemVideoClick(PopupSelectRecordViewOption poptionView) {
                                    // The question number is converted to a zero-based index into
                                    // the section's shared parcel list. For example, question_num
                                    // "3" gives index 2, the third parcel added for that section.
                                    // A non-numeric value makes Integer.parseInt throw.
                                    Navigate.Companion.gotoRecordExplainScreenActivity(Integer.parseInt(explainBean.getQuestion_num()) - 1, explainBean.getListParcel());
                                    poptionView.dismiss();
                                }

                                @Override
                                public void onItemSoundClick(PopupSelectRecordViewOption poptionView) {
                                    // Same index arithmetic as the video branch, but opens the
                                    // audio recording screen with the same parcel list.
                                    Navigate.Companion.gotoAudioScreenActivity(Integer.parseInt(explainBean.getQuestion_num()) - 1, explainBean.getListParcel());
                                    poptionView.dismiss();
                                }
                            });
                            recordViewOption.showPopupWindow();
                        }
                    });
                    break;
                case ITEM_TYPE_OTHER:
                    // Lists every entry of getCorrect in the single OTHER row. Unlike common rows,
                    // these children also set a background shape by resource type and have no
                    // record button.
                    ExplainListBean topListBean = (ExplainListBean) item;
                    LinearLayout llContentOther = helper.getView(R.id.ll_content);
                    // Cleared for the same recycling reason as the common rows' container.
                    llContentOther.removeAllViews();
                    if (topListBean.getCorrect() != null) {
                        for (ExplainTitleBean explainTitleBean : topListBean.getCorrect()) {
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(llContentOther.getContext())
                                    .inflate(R.layout.rv_explain_list_content_item_view, llContentOther, false);
                            AppCompatImageView ivResourcetype = itemLayout.findViewById(R.id.iv_resourcetype);
                            LinearLayout llResourcetype = itemLayout.findViewById(R.id.ll_resourcetype);
                            AppCompatTextView tvResourcetype = itemLayout.findViewById(R.id.tv_resourcetype);
                            FrameLayout flDel = itemLayout.findViewById(R.id.fl_del);
                            flDel.setTag(explainTitleBean);
                            itemLayout.setTag(explainTitleBean);
                            flDel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ExplainTitleBean title = (ExplainTitleBean) view.getTag();
                                    // Same delete confirmation flow as for per-question
                                    // explanations, ending in delItem and a full reload.
                                    PopupDelExplainViewOption textViewOption = new PopupDelExplainViewOption(requireActivity(), title.getTitle());
                                    textViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .setPopupGravity(Gravity.CENTER);
                                    textViewOption.setFitSize(true);
                                    textViewOption.setOutSideDismiss(false);
                                    textViewOption.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delItem(title);
                                        }
                                    });
                                    textViewOption.showPopupWindow();
                                }
                            });
                            tvResourcetype.setText(explainTitleBean.getTitle());
                            if ("2".equals(explainTitleBean.getResource_type())) {
                                ivResourcetype.setBackgroundResource(R.drawable.icon_sound_explain);
                                llResourcetype.setBackgroundResource(R.drawable.audio_explain_shape);
                                tvResourcetype.setTextColor(Color.parseColor("#6B6B6B"));
                            } else {
                                ivResourcetype.setBackgroundResource(R.drawable.icon_video_explain);
                                llResourcetype.setBackgroundResource(R.drawable.video_explain_shape);
                                tvResourcetype.setTextColor(Color.parseColor("#6B6B6B"));
                            }
                            // Same playback rule as in the common rows: type "2" opens audio,
                            // anything else opens video.
                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ExplainTitleBean explainTitleBean = (ExplainTitleBean) v.getTag();
                                    if ("2".equals(explainTitleBean.getResource_type())) {//音频说明
                                        Navigate.Companion.gotoAudioPlayActivity(explainTitleBean.getTitle(), explainTitleBean.getResource(), explainTitleBean.getResource_bg(), Long.parseLong(explainTitleBean.getResource_time()));
                                    } else {//视频说明
                                        Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", explainTitleBean.getResource());
                                    }
                                }
                            });
                            llContentOther.addView(itemLayout);
                        }
                    }
                    break;
                case ITEM_TYPE_TITLE:
                    // Title rows show only the section number taken from the ExplainContentBean.
                    ExplainContentBean titleBean = (ExplainContentBean) item;
                    helper.setText(R.id.tv_num, titleBean.getNumber());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletes one explanation by sending both its id and its hid. On success it calls getData, so
     * the list is refetched rather than edited locally. Errors go only to the base subscriber
     * handler, and the list stays unchanged.
     */
    private void delItem(ExplainTitleBean title) {
        DefaultSubscriber<BaseNetResponse> subscriber = new DefaultSubscriber<BaseNetResponse>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseNetResponse response) {
                getData();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject param = new JSONObject();
        try {
            // A JSONException here is only logged, so the request can go out with either field
            // missing.
            param.put("id", title.getId());
            param.put("hid", title.getHid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework/delete_explain")
                .addJSONObjectBody(param)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }
}
