/*
 * Lets the user pick videos from a paged, filterable library and hands the picks back to the
 * calling activity as a parcelable "video_bean" list. The first loadListData call runs getFilter.
 * That builds the filter rows, restores any cached selections and then calls getSubject for the
 * chosen grade. getSubject fills the subject row and calls loadListData again, which now goes to
 * getData because adapter1 exists. Every filter change sets kPage to 0 and calls getData, which
 * posts all current selections. Knowledge points live in hashFilterKnow, keyed by grade and
 * subject. Checked videos in selectBeans survive filter changes and searches because they are
 * matched by id.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.upload.UploadImg;
import com.classic.common.MultipleStatusView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.adapter.FilterHeadKnowRecyclerAdapter;
import net.sytavex.coach.adapter.FilterHeadMutRecyclerAdapter;
import net.sytavex.coach.adapter.FilterHeadRecyclerAdapter;
import net.sytavex.coach.bean.FilterBean;
import net.sytavex.coach.bean.FilterCacheBean;
import net.sytavex.coach.bean.FilterDataBean;
import net.sytavex.coach.bean.FilterKnowLedgeBean;
import net.sytavex.coach.bean.FilterListBean;
import net.sytavex.coach.bean.HomeWorkVideoLibraryList;
import net.sytavex.coach.bean.HomeworkVideoLibraryBean;
import net.sytavex.coach.view.selector.SelectAbleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are filled by getViewHolder and BindViewHolder. Paging and refresh state (kPage,
 * _RefreshState, setListData, finishLoad) come from BaseRefreshFragment.
 */
public class ChooseVideoFragment extends BaseRefreshFragment<HomeworkVideoLibraryBean> {

    /**
     * Request codes are matched in onActivityResult. Only REQUESTCODE_KNOWSELECTORACTIVITY is
     * started from this class.
     */
    public static final int REQUESTCODE_KNOWSELECTORACTIVITY = 100;
    public static final int REQUESTCODE_CHOOSEVIDEOACTIVITY = 101;
    /**
     * Holds the last bean ticked. It is cleared when a bean is unticked and when getData starts a
     * fresh query.
     */
    HomeworkVideoLibraryBean mHomeworkVideoLibraryBean;
    /**
     * rv1 to rv5 show adapter1 to adapter5: grade, subject, volume, knowledge points and video
     * tags. rv4 sits inside fl_rv4.
     */
    RecyclerView rv1, rv2, rv3, rv4, rv5;
    FrameLayout fl_rv4;
    LinearLayout ll_know_add, ll_know_more;
    FilterHeadRecyclerAdapter adapter1, adapter2, adapter3;
    FilterHeadKnowRecyclerAdapter adapter4;
    FilterHeadMutRecyclerAdapter adapter5;
    /**
     * Maps a "gradeId-subjectId" key to the knowledge points chosen for that pair. For grade "3"
     * and subject "7" the key is "3-7". Entries come from the cached filter or from
     * KnowSelectorActivity.
     */
    HashMap<String, List<FilterKnowLedgeBean>> hashFilterKnow = new HashMap<>();
    AppCompatEditText et_search;
    AppCompatTextView tv_ok, tv_search;
    AppCompatImageView iv_close;
    private AppBarLayout app_bar;
    /**
     * Videos the user has checked. Membership is decided by id, not by instance, and the list is
     * returned as the result when OK is tapped.
     */
    ArrayList<HomeworkVideoLibraryBean> selectBeans;
    /**
     * Upper bound on selectBeans, read from the "num" argument and enforced in the check-box
     * handler.
     */
    private int num;

    public static Fragment newInstance() {
        return new ChooseVideoFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choose_video;
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        selectBeans = new ArrayList<>();
        num = getArguments().getInt("num");
        // Tapping the content area hides the soft keyboard on ACTION_UP. Returning false leaves
        // the touch unconsumed, so children still receive it.
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(requireActivity());
                }
                return false;
            }
        });
        rv1 = getContentView().findViewById(R.id.rv1);
        rv2 = getContentView().findViewById(R.id.rv2);
        rv3 = getContentView().findViewById(R.id.rv3);
        rv4 = getContentView().findViewById(R.id.rv4);
        rv5 = getContentView().findViewById(R.id.rv5);
        fl_rv4 = getContentView().findViewById(R.id.fl_rv4);
        ll_know_add = getContentView().findViewById(R.id.ll_know_add);
        ll_know_more = getContentView().findViewById(R.id.ll_know_more);
        et_search = getContentView().findViewById(R.id.et_search);
        tv_ok = getContentView().findViewById(R.id.tv_ok);
        iv_close = getContentView().findViewById(R.id.iv_close);
        tv_search = getContentView().findViewById(R.id.tv_search);
        app_bar = getContentView().findViewById(R.id.app_bar);
        // Both knowledge views start hidden. addKnow later shows exactly one of them, depending on
        // whether the current grade-subject key has knowledge points.
        ll_know_add.setVisibility(View.GONE);
        fl_rv4.setVisibility(View.GONE);
        // Both knowledge entry points open KnowSelectorActivity for the selected grade and
        // subject. They do nothing until both rows have a selection. The chosen points arrive in
        // onActivityResult under REQUESTCODE_KNOWSELECTORACTIVITY.
        ll_know_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(adapter1.getSelectText()) || TextUtils.isEmpty(adapter2.getSelectText())) {
                    return;
                }
                KnowSelectorActivity.goTo(requireActivity(), REQUESTCODE_KNOWSELECTORACTIVITY, adapter1.getSelectText(), adapter2.getSelectText());
            }
        });
        ll_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(adapter1.getSelectText()) || TextUtils.isEmpty(adapter2.getSelectText())) {
                    return;
                }
                KnowSelectorActivity.goTo(requireActivity(), REQUESTCODE_KNOWSELECTORACTIVITY, adapter1.getSelectText(), adapter2.getSelectText());
            }
        });
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) app_bar.getLayoutParams()).getBehavior();

        // If the app bar is already laid out, dragging is turned off outright. Otherwise a
        // one-shot layout listener removes itself and installs a callback that allows dragging
        // only while isHaveData is true, meaning the last list response had items.
        if (ViewCompat.isLaidOut(app_bar)) {
            setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            app_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older
                    // platforms only have the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        app_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        app_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout appBarLayout) {
                            return isHaveData;
                        }
                    });
                }
            });
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("jdoe", "beforeTextChanged:" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is shown only while there is text. INVISIBLE rather than GONE keeps
            // its space, so the field does not shift.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    iv_close.setVisibility(View.INVISIBLE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
        // Any editor action from the keyboard, such as search or enter, behaves like tapping the
        // search button. Returning true consumes it.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                tv_search.performClick();
                return true;
            }
        });
        // Clearing the text also resets kPage to 0, so getData reloads page 1 with an empty title
        // filter.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                kPage = 0;
                getData(true);
            }
        });
        // An empty search box is ignored. Otherwise the search goes through the base class's
        // loadData, and getData reads the title from et_search.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    return;
                }

                loadData();
            }
        });
        // OK returns selectBeans under "video_bean" with RESULT_OK and finishes the activity. With
        // nothing checked, it only shows a toast.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBeans == null || selectBeans.size() == 0) {
                    ToastUtils.showShort("请选择视频");
                    return;
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("video_bean", selectBeans);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            }
        });
        // The empty view replaces the list when a query yields no videos.
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                return "暂无视频";
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses the same item layout, whatever the viewType.
        return new RecycleviewViewHolder(inflateContentView(R.layout.rv_choose_video_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType, Object item) {
        final HomeworkVideoLibraryBean homeworkVideoLibraryBean = (HomeworkVideoLibraryBean) item;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        // The check icon is derived from isContains, which compares ids. A video stays shown as
        // checked after paging or refetching, even though the list then holds new bean instances.
        holder.setBackgroundRes(R.id.iv_check, isContains(homeworkVideoLibraryBean) ? R.drawable.icon_checked : R.drawable.icon_check);
        ImageLoadUtils.displayVideo((ImageView) holder.findViewById(R.id.iv_video), homeworkVideoLibraryBean.getVideoUrl());
        holder.setText(R.id.tv_title, homeworkVideoLibraryBean.getTitle());
        // The video tag, grade, subject and volume info objects are dereferenced directly, so
        // every item from the server must carry them.
        holder.setText(R.id.tv_videoTagName, homeworkVideoLibraryBean.getVideoTagInfo().getVideoTagName());
        holder.setVisible(R.id.tv_videoTagName, !TextUtils.isEmpty(homeworkVideoLibraryBean.getVideoTagInfo().getVideoTagName()));
        // Joins knowledge names with "、" and no trailing separator. Names A, B, C give "A、B、C".
        // With no knowledge info the text is empty.
        StringBuilder knowledgeNameSb = new StringBuilder();
        if (homeworkVideoLibraryBean.getKnowledgeInfo() != null && homeworkVideoLibraryBean.getKnowledgeInfo().size() > 0) {
            for (int i = 0; i < homeworkVideoLibraryBean.getKnowledgeInfo().size(); i++) {
                if (i != homeworkVideoLibraryBean.getKnowledgeInfo().size() - 1) {
                    knowledgeNameSb.append(homeworkVideoLibraryBean.getKnowledgeInfo().get(i).getKnowledgeName() + "、");
                } else {
                    knowledgeNameSb.append(homeworkVideoLibraryBean.getKnowledgeInfo().get(i).getKnowledgeName());
                }
            }

        }
        holder.setText(R.id.tv_knowledgeName, knowledgeNameSb);
        // Shows grade, subject and volume names as "G/S/V".
        holder.setText(R.id.tv_gradeName, homeworkVideoLibraryBean.getGradeInfo().getGradeName() + "/" + homeworkVideoLibraryBean.getSubjectInfo().getSubjectName() + "/" + homeworkVideoLibraryBean.getVolumeInfo().getVolumeName());
        // Both click handlers read the bean back from the view's tag at click time. After the
        // holder is recycled and rebound, they act on the item currently shown rather than the one
        // bound first.
        holder.findViewById(R.id.ll_item).setTag(homeworkVideoLibraryBean);
        holder.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkVideoLibraryBean bean = (HomeworkVideoLibraryBean) holder.findViewById(R.id.ll_item).getTag();

                Navigate.Companion.gotoFullScreenVideoPlayActivity("",bean.getVideoUrl());
            }
        });
        holder.findViewById(R.id.fl_check).setTag(item);
        // Toggles selection. A checked video is removed by id, and OK is disabled once nothing is
        // left. An unchecked video is added only while the count is below num, otherwise a toast
        // is shown.
        holder.findViewById(R.id.fl_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkVideoLibraryBean bean = (HomeworkVideoLibraryBean) holder.findViewById(R.id.fl_check).getTag();
                if (isContains(bean)) {
                    mHomeworkVideoLibraryBean = null;
                    removeItem(bean);
                    if (selectBeans == null || selectBeans.size() == 0) {
                        tv_ok.setEnabled(false);
                    }
                } else {
                    // Equality is enough as the cap test because additions happen only here, one
                    // at a time. With num 3 and three checked, a fourth tap is refused.
                    if (selectBeans.size() == num) {
                        ToastUtils.showShort("总计最多布置5份作业");
                    } else {
                        mHomeworkVideoLibraryBean = bean;
                        tv_ok.setEnabled(true);
                        selectBeans.add(mHomeworkVideoLibraryBean);
                    }
                }
                // Rebinds every row so each check icon reflects the updated selectBeans.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts to video_filter and rebuilds adapters 1, 3, 4 and 5 with their click listeners. It
     * restores cached grade, subject, volume, tags and knowledge when the cache holds a grade. It
     * then fills the grade ("0"), volume ("2") and tag ("3") rows by filter_type and ignores other
     * types. getSubject runs only when the grade list is non-empty, and that call is the only path
     * from here to getData.
     */
    private void getFilter() {
        DefaultSubscriber<BaseResponse<FilterDataBean>> defaultSubscriber = new DefaultSubscriber<BaseResponse<FilterDataBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<FilterDataBean> baseHttpResponse) {
                adapter1 = new FilterHeadRecyclerAdapter();
                adapter3 = new FilterHeadRecyclerAdapter();
                adapter4 = new FilterHeadKnowRecyclerAdapter();
                adapter5 = new FilterHeadMutRecyclerAdapter();
                // A grade change needs a new subject list, so it calls getSubject instead of
                // getData. getSubject then refreshes knowledge and reloads.
                adapter1.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(View v, FilterBean bean) {
                        kPage = 0;
                        getSubject(true);
                    }
                });

                adapter3.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(View v, FilterBean bean) {
                        kPage = 0;
                        getData(true);
                    }
                });

                adapter5.setOnClickListener(new FilterHeadMutRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(View v, HashSet<String> set) {
                        kPage = 0;
                        getData(true);
                    }
                });
                rv1.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                rv1.setAdapter(adapter1);
                rv3.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                rv3.setAdapter(adapter3);
                rv4.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                rv4.setAdapter(adapter4);
                rv5.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                rv5.setAdapter(adapter5);
                // The cache restore runs before the rows are filled, so the restored selections
                // are already set when the adapters receive their data.
                FilterCacheBean cache = baseHttpResponse.getData().getCache();
                if (!TextUtils.isEmpty(cache.getGrade_id())) {
                    adapter1.setSelectText(cache.getGrade_id());
                    if (adapter2 == null) {
                        adapter2 = new FilterHeadRecyclerAdapter();
                        // Like the adapter2 listener in getSubject, this one also refreshes the
                        // knowledge row before reloading, because the grade-subject key changes
                        // with the subject.
                        adapter2.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(View v, FilterBean bean) {
                                kPage = 0;
                                addKnow();
                                getData(true);
                            }
                        });
                        rv2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        rv2.setAdapter(adapter2);
                    }
                    adapter2.setSelectText(cache.getSubject_id());
                    adapter3.setSelectText(cache.getVolume_id());
                    // Each cached tag id is added to the multi-select row's selection, which
                    // getData sends as video_tag_id.
                    for (String s : cache.getVideo_tag_id()) {
                        adapter5.getSelectText().add(s);
                    }
                    // The key is built after adapter1 and adapter2 have their cached selections,
                    // in the same "grade-subject" form that addKnow and onActivityResult use.
                    hashFilterKnow.put(adapter1.getSelectText() + "-" + adapter2.getSelectText(), cache.getKnowledge());
                    addKnow();
                }
                for (FilterListBean filterListBean : baseHttpResponse.getData().getList()) {
                    if ("0".equals(filterListBean.getFilter_type())) {
                        if (filterListBean.getList() != null && !filterListBean.getList().isEmpty()) {
                            adapter1.setResults(filterListBean.getList());
                            adapter1.notifyDataSetChanged();
                            getSubject(false);
                        }
                    } else if ("2".equals(filterListBean.getFilter_type())) {
                        if (filterListBean.getList() != null && !filterListBean.getList().isEmpty()) {
                            adapter3.setResults(filterListBean.getList());
                            adapter3.notifyDataSetChanged();
                        }
                    } else if ("3".equals(filterListBean.getFilter_type())) {
                        if (filterListBean.getList() != null && !filterListBean.getList().isEmpty()) {
                            adapter5.setResults(filterListBean.getList());
                            adapter5.notifyDataSetChanged();
                        }
                    }
                }

            }

            // Failures go through the base error handling and then handleError. No filter rows are
            // built, so later loads keep retrying getFilter.
            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
                handleError();
            }
        };
        // The subscriber is registered through addDisposableObserver before the request starts.
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post("https://api.school.example/app/library/video_filter")
                .build()
                .getParseObservable(new TypeToken<BaseResponse<FilterDataBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Posts the selected grade id as "id" and shows the returned subjects in the subject row.
     * adapter2 is created lazily, once. Then it refreshes the knowledge row for the current key
     * and calls loadListData, which reaches getData because adapter1 now exists.
     */
    private void getSubject(Boolean showLoading) {
        DefaultSubscriber<BaseNetResponse<FilterBean>> defaultSubscriber = new DefaultSubscriber<BaseNetResponse<FilterBean>>(requireActivity(), showLoading) {
            @Override
            protected void onSafeNext(BaseNetResponse<FilterBean> baseHttpResponse) {
                if (adapter2 == null) {
                    adapter2 = new FilterHeadRecyclerAdapter();
                    adapter2.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                        @Override
                        public void onClick(View v, FilterBean bean) {
                            kPage = 0;
                            addKnow();
                            getData(true);
                        }
                    });
                    rv2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    rv2.setAdapter(adapter2);
                }
                adapter2.setResults(baseHttpResponse.getData());
                adapter2.notifyDataSetChanged();
                addKnow();
                loadListData();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
                handleError();
            }
        };
        addDisposableObserver(defaultSubscriber);
        JSONObject object = new JSONObject();
        // JSONObject.put with a String value throws JSONException only for a null name. The
        // exception is printed and the request is sent with whatever was put.
        try {
            object.put("id", adapter1.getSelectText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/grade_subjects")
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<FilterBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * kPage == 0 marks a fresh query. It restarts at page 1, resets the refresh state, clears the
     * last-ticked bean and enables OK only while items are checked. Each filter click sets kPage
     * to 0 before calling this method.
     */
    private void getData(Boolean showLoading) {
        if (kPage == 0) {
            kPage = 1;
            _RefreshState = RefreshStateType.LS_INIT;
            mHomeworkVideoLibraryBean = null;
            tv_ok.setEnabled(selectBeans != null && selectBeans.size() > 0);
        }
        DefaultSubscriber<BaseDataObjResponse<HomeWorkVideoLibraryList>> defaultSubscriber = new DefaultSubscriber<BaseDataObjResponse<HomeWorkVideoLibraryList>>(requireActivity(), showLoading) {
            // Sets isHaveData for the app bar drag callback. It also builds each item's
            // VideoTagNameDisplay from its knowledge names joined with ",": one name gives "A",
            // and names A and B give "A,B".
            @Override
            protected void onSafeNext(BaseDataObjResponse<HomeWorkVideoLibraryList> baseHttpResponse) {
                List<HomeworkVideoLibraryBean> mHomeworkVideoLibraryBeans = baseHttpResponse.getData().getList();
                isHaveData = mHomeworkVideoLibraryBeans != null && mHomeworkVideoLibraryBeans.size() > 0;
                if (mHomeworkVideoLibraryBeans != null) for (HomeworkVideoLibraryBean single : mHomeworkVideoLibraryBeans) {
                    if (single.getKnowledgeInfo() != null && single.getKnowledgeInfo().size() > 0) {
                        single.setVideoTagNameDisplay("");
                        for (int i = 0; i < single.getKnowledgeInfo().size(); i++) {
                            if (single.getKnowledgeInfo().size() == 1) {
                                single.setVideoTagNameDisplay(single.getVideoTagNameDisplay() + single.getKnowledgeInfo().get(i).getKnowledgeName());
                            } else {
                                if (i != single.getKnowledgeInfo().size() - 1) {
                                    single.setVideoTagNameDisplay(single.getVideoTagNameDisplay() + single.getKnowledgeInfo().get(i).getKnowledgeName() + ",");
                                } else {
                                    single.setVideoTagNameDisplay(single.getVideoTagNameDisplay() + single.getKnowledgeInfo().get(i).getKnowledgeName());
                                }
                            }
                        }
                    }
                }
                // The cast needs an ArrayList. Gson deserializes a List field as an ArrayList by
                // default.
                setListData((ArrayList<HomeworkVideoLibraryBean>) mHomeworkVideoLibraryBeans);
                // total is the server's count for the whole query. If getCount() reports 20 after
                // page 1 of a 45-item query, 45 > 20, so loading continues and kPage becomes 2.
                // Once the held count reaches 45, it finishes with no more data.
                int count = baseHttpResponse.getData().getTotal();
                // A zero total ends loading. A non-empty total with an empty page skips the paging
                // branch and leaves the load state as it was.
                if (count == 0) {
                    finishLoadNoData();
                }
                if (mHomeworkVideoLibraryBeans != null && mHomeworkVideoLibraryBeans.size() > 0) {
                    if (count > getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
                handleError();
            }
        };
        addDisposableObserver(defaultSubscriber);
        JSONObject object = new JSONObject();
        JSONArray knowledge = new JSONArray();
        JSONArray videoTag = new JSONArray();
        int school_system_id = SPUtils.getInstance("sp_vvtea").getInt("tag_school_system_id");
        try {
            // Sends every knowledge point shown in the knowledge row, not a chosen subset, and the
            // set of selected tags. adapter2, adapter4 and adapter5 must already exist, so getData
            // relies on getFilter and getSubject having succeeded.
            for (FilterKnowLedgeBean bean : adapter4.getResults()) {
                knowledge.put(bean.getId());
            }
            for (String s : adapter5.getSelectText()) {
                videoTag.put(s);
            }
            object.put("grade_id", adapter1.getSelectText());
            object.put("subject_id", adapter2.getSelectText());
            object.put("volume_id", adapter3.getSelectText());
            // The chapter filter is fixed at 0. count 20 is the page size that kPage steps
            // through.
            object.put("chapter_id", 0);
            object.put("title", et_search.getText().toString());
            object.put("knowledge_id", knowledge);
            object.put("video_tag_id", videoTag);
            object.put("page", kPage);
            object.put("count", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/video_lists")
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<HomeWorkVideoLibraryList>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Uploads a single local video through MixUploaderBuilder, signing against the signature URL.
     * Because the path list has one entry, onUploadSingleFinish runs for that file. It parses the
     * result into UploadImg, puts the uploaded path and the metadata into the result intent, and
     * finishes the activity.
     */
    private void updateVideo(String videoUrl, String title, String size, String duration) {
        List<String> videoList = new ArrayList<>();
        videoList.add(videoUrl);
        String[] urlList = new String[]{"https://api.school.example/common/upload/signature"};
        FileType[] fileTypeList = new FileType[]{FileType.VIDEO};
        MixUploaderBuilder builder = new MixUploaderBuilder();
        builder.setFilePathList(videoList).setFileTypeArr(fileTypeList).setSignatureUrlArr(urlList)
                .setResourceType("template_question")
                .setOnUploadListener(new DefaultUploadProgressListener(requireActivity()) {
                    @Override
                    public void onUploadSingleFinish(int uploadIndex, FileType resultFileType, String uploadResult) {
                        super.onUploadSingleFinish(uploadIndex, resultFileType, uploadResult);
                        // The upload result string is parsed as JSON, and its path becomes both
                        // the "cutImageUri" extra and the bean's video URL.
                        UploadImg uploadImg = new Gson().fromJson(uploadResult, new TypeToken<UploadImg>() {
                        }.getType());
                        Intent intent = new Intent();
                        intent.putExtra("cutImageUri", uploadImg.getPath());
                        intent.putExtra("size", size);
                        intent.putExtra("duration", duration);
                        intent.putExtra("title", title);
                        intent.putExtra("source_id", "0");
                        // the editors read only "video_bean": the upload goes back as one video of id "0"
                        HomeworkVideoLibraryBean video = new Gson().fromJson("{id: '0'}", HomeworkVideoLibraryBean.class);
                        video.setTitle(title);
                        video.setVideoUrl(uploadImg.getPath());
                        ArrayList<HomeworkVideoLibraryBean> videos = new ArrayList<>();
                        videos.add(video);
                        intent.putParcelableArrayListExtra("video_bean", videos);
                        requireActivity().setResult(Activity.RESULT_OK,intent);
                        requireActivity().finish();
                    }
                }).build().upload();
    }

    /**
     * Shows the knowledge points stored for the current "grade-subject" key. A missing key is
     * treated as an empty list, and an empty list shows the add prompt instead of the row. If
     * "3-7" has no entry, rv4 is emptied and ll_know_add appears.
     */
    private void addKnow() {
        List<FilterKnowLedgeBean> know = hashFilterKnow.get(adapter1.getSelectText() + "-" + adapter2.getSelectText());
        if (know == null) {
            know = new ArrayList<>();
        }
        adapter4.setResults(know);
        adapter4.notifyDataSetChanged();
        if (know.isEmpty()) {
            ll_know_add.setVisibility(View.VISIBLE);
            fl_rv4.setVisibility(View.GONE);
        } else {
            ll_know_add.setVisibility(View.GONE);
            fl_rv4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call, before the filter rows exist, loads the filters. That chain ends in getData
     * through getSubject. Later calls, including the one getSubject makes, load the list directly
     * without a loading dialog.
     */
    @Override
    public void loadListData() {
        if (adapter1 == null) {
            getFilter();
        } else {
            getData(false);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selected knowledge items replace whatever was stored for the current grade-subject
        // key, converted to id and name beans. An empty selection stores an empty list, so addKnow
        // shows the add prompt again. The list is then reloaded.
        if (requestCode == REQUESTCODE_KNOWSELECTORACTIVITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<SelectAbleBean> selectedItem = (ArrayList<SelectAbleBean>) data.getSerializableExtra("SelectAbleBean");
                List<FilterKnowLedgeBean> knows = new ArrayList<>();
                for (SelectAbleBean selectAbleBean : selectedItem) {
                    FilterKnowLedgeBean filterKnowLedgeBean = new FilterKnowLedgeBean();
                    filterKnowLedgeBean.setId(selectAbleBean.getId());
                    filterKnowLedgeBean.setKnowledge_name(selectAbleBean.getName());
                    knows.add(filterKnowLedgeBean);
                }
                hashFilterKnow.put(adapter1.getSelectText() + "-" + adapter2.getSelectText(), knows);
                addKnow();
                loadData();
            }
        } else if (requestCode == REQUESTCODE_CHOOSEVIDEOACTIVITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String videoUrl = data.getStringExtra("cutImageUri");
                String title = data.getStringExtra("title");
                String size = data.getStringExtra("size");
                String duration = data.getStringExtra("duration");
                long times = 0;
                if (!TextUtils.isEmpty(duration)) {
                    // "mm:ss" and "HH:mm:ss" are told apart by counting colon-separated parts. The
                    // span from the zero time is taken in 1000 ms units, so "01:30" gives 90 and
                    // "01:02:03" gives 3723. Any other shape leaves times at 0.
                    int count = duration.split(":").length;
                    if (count == 2) {
                        times = TimeUtils.getTimeSpan(TimeUtils.string2Date(duration, new SimpleDateFormat("mm:ss")), TimeUtils.string2Date("00:00", new SimpleDateFormat("mm:ss")), 1000);
                    } else if (count == 3) {
                        times = TimeUtils.getTimeSpan(TimeUtils.string2Date(duration, new SimpleDateFormat("HH:mm:ss")), TimeUtils.string2Date("00:00:00", new SimpleDateFormat("HH:mm:ss")), 1000);
                    }
                }
                updateVideo(videoUrl, title, size, String.valueOf(times));
            }
        }
    }

    /**
     * Looks up the behavior each time. app_bar must sit in a CoordinatorLayout with an
     * AppBarLayout.Behavior, or the casts fail.
     */
    private void setAppBarDragCallback(AppBarLayout.Behavior.DragCallback callback) {
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) app_bar.getLayoutParams()).getBehavior()).setDragCallback(callback);
    }

    /**
     * Written on every getData response and read by the drag callback installed after layout. The
     * app bar can be dragged only while the latest page had items.
     */
    private boolean isHaveData = false;

    /**
     * Removes the first selected bean whose id equals the given one and stops there. Ids are
     * compared with equals, so a selected bean's id must not be null.
     */
    private void removeItem(HomeworkVideoLibraryBean mHomeworkVideoLibraryBean) {
        Iterator<HomeworkVideoLibraryBean> it = selectBeans.iterator();
        while (it.hasNext()) {
            HomeworkVideoLibraryBean bean = it.next();
            if (bean.getId().equals(mHomeworkVideoLibraryBean.getId())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Matches by id, so a fresh instance of an already checked video counts as selected. A null or
     * empty selectBeans means nothing is selected.
     */
    private boolean isContains(HomeworkVideoLibraryBean mHomeworkVideoLibraryBean) {
        if (selectBeans != null && selectBeans.size() > 0) {
            for (HomeworkVideoLibraryBean bean : selectBeans) {
                if (mHomeworkVideoLibraryBean.getId().equals(bean.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

}
