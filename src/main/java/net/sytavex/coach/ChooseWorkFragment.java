/*
 * Lets the user filter a homework-template library by grade, subject, volume, knowledge points and
 * title, check up to `num` templates, and hand their question details back to the hosting
 * activity. The first loadListData finds no filter adapters and calls getFilter. getFilter builds
 * the grade, volume and knowledge adapters, applies the server's cached selection and, when the
 * grade list is non-empty, calls getSubject. getSubject builds the subject adapter and calls
 * loadListData again, which now reaches getData. Checked templates live in selectBeans across
 * reloads; OK sends their ids through addDetail, which sets the activity result and finishes the
 * activity.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sytavex.coach.adapter.FilterHeadKnowRecyclerAdapter;
import net.sytavex.coach.adapter.FilterHeadRecyclerAdapter;
import net.sytavex.coach.bean.DetailQuestionBeans;
import net.sytavex.coach.bean.DetailQuestionListBean;
import net.sytavex.coach.bean.FilterBean;
import net.sytavex.coach.bean.FilterCacheBean;
import net.sytavex.coach.bean.FilterDataBean;
import net.sytavex.coach.bean.FilterKnowLedgeBean;
import net.sytavex.coach.bean.FilterListBean;
import net.sytavex.coach.bean.HomeWorkLibraryList;
import net.sytavex.coach.bean.HomeworkLibraryBean;
import net.sytavex.coach.bean.QuestionListBean;
import net.sytavex.coach.options.PopupWorkDetailOption;
import net.sytavex.coach.utils.ButtonUtils;
import net.sytavex.coach.view.selector.SelectAbleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseWorkFragment extends BaseRefreshFragment<HomeworkLibraryBean> {
    /**
     * Request code used to open KnowSelectorActivity; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int REQUESTCODE_KNOWSELECTORACTIVITY = 100;
    RecyclerView rv1;
    RecyclerView rv2;
    RecyclerView rv3;
    RecyclerView rv4;
    RecyclerView rv;
    FrameLayout fl_rv4;
    LinearLayout ll_know_add, ll_know_more;
    AppCompatEditText et_search;
    AppCompatTextView tv_ok;
    AppCompatImageView iv_close;
    /**
     * Templates the user has checked, matched by id rather than by object, kept across filter
     * changes and page loads until unchecked.
     */
    ArrayList<HomeworkLibraryBean> selectBeans;
    AppCompatTextView tv_search;
    /**
     * Rebuilt from selectBeans on every OK tap, in selection order, and read by addDetail to build
     * the request body.
     */
    List<String> ids;
    /**
     * Set by every getData response: true when the returned page has at least one item. Read by
     * the drag callback installed after the app bar's first layout.
     */
    private boolean isHaveData = false;
    SmartRefreshLayout.RefreshKernelImpl refreshKernelImpl;
    private AppBarLayout app_bar;
    /**
     * Maximum number of templates that can be checked, read from the fragment arguments under
     * "num"; the check-box handler refuses new picks once selectBeans holds this many.
     */
    private int num;

    /**
     * Knowledge-point picks per grade and subject pair, keyed as grade selection + "-" + subject
     * selection; with grade "3" and subject "7" the key is "3-7". addKnow shows the entry for the
     * current pair, and getData sends its ids as knowledge_id.
     */
    HashMap<String, List<FilterKnowLedgeBean>> hashFilterKnow = new HashMap<>();
    /**
     * adapter1, adapter2 and adapter3 hold the choices sent as grade_id, subject_id and volume_id.
     * adapter1 and adapter3 are created in getFilter; adapter2 is created by whichever of
     * getFilter's cache branch or getSubject's response runs first. loadListData treats any of the
     * three still being null as filters not loaded yet.
     */
    FilterHeadRecyclerAdapter adapter1, adapter2, adapter3;
    /**
     * Knowledge chips for the current grade and subject pair; getData sends the ids of its current
     * results as knowledge_id.
     */
    FilterHeadKnowRecyclerAdapter adapter4;
    String mId = "";


    public static Fragment newInstance() {
        return new ChooseWorkFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choose_work;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads "num" from the arguments, so the fragment has to be created with arguments holding
     * that key. Binds every view and attaches every listener here.
     */
    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        num = getArguments().getInt("num");
        selectBeans = new ArrayList<>();
        ids = new ArrayList<>();
        rv1 = getContentView().findViewById(R.id.rv1);
        rv2 = getContentView().findViewById(R.id.rv2);
        rv3 = getContentView().findViewById(R.id.rv3);
        rv4 = getContentView().findViewById(R.id.rv4);
        rv = getContentView().findViewById(R.id.rv);
        fl_rv4 = getContentView().findViewById(R.id.fl_rv4);
        ll_know_add = getContentView().findViewById(R.id.ll_know_add);
        ll_know_more = getContentView().findViewById(R.id.ll_know_more);
        et_search = getContentView().findViewById(R.id.et_search);
        tv_ok = getContentView().findViewById(R.id.tv_ok);
        iv_close = getContentView().findViewById(R.id.iv_close);
        tv_search = getContentView().findViewById(R.id.tv_search);
        app_bar = getContentView().findViewById(R.id.app_bar);

        // Both knowledge views start hidden; addKnow later shows either the add prompt or the chip
        // row, depending on whether the current pair has picks.
        ll_know_add.setVisibility(View.GONE);
        fl_rv4.setVisibility(View.GONE);
        refreshKernelImpl = srf.new RefreshKernelImpl();
        // The selector is opened for one grade and subject pair, so it needs both selections. This
        // entry point also ignores rapid repeat taps through ButtonUtils.
        ll_know_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adapter1.getSelectText()) && !TextUtils.isEmpty(adapter2.getSelectText())) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        KnowSelectorActivity.goTo(requireActivity(), REQUESTCODE_KNOWSELECTORACTIVITY, adapter1.getSelectText(), adapter2.getSelectText());
                    }
                }
            }
        });
        ll_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adapter1.getSelectText()) && !TextUtils.isEmpty(adapter2.getSelectText())) {
                    KnowSelectorActivity.goTo(requireActivity(), REQUESTCODE_KNOWSELECTORACTIVITY, adapter1.getSelectText(), adapter2.getSelectText());
                }
            }
        });
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) app_bar.getLayoutParams()).getBehavior();
        // If the app bar is already laid out, dragging is turned off outright. Otherwise the
        // listener waits for the first global layout, removes itself so it runs once, and installs
        // a callback that allows dragging only while the last list response had items.
        if (ViewCompat.isLaidOut(app_bar)) {
            setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            app_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        app_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        app_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return isHaveData ? true : false;
                        }
                    });
                }
            });
        }
        // The watcher only toggles the clear icon. INVISIBLE rather than GONE keeps its layout
        // space, so the field does not shift when text appears.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("dev", "beforeTextChanged:" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    iv_close.setVisibility(View.INVISIBLE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);

                }
            }
        });
        // Every editor action, including the keyboard's enter or search key, goes through the
        // search button's click, so its empty-text check applies here too. Returning true consumes
        // the action.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                tv_search.performClick();
                return true;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also reloads the list.
                et_search.setText("");
                // Zero makes getData treat the call as a fresh query, so it restarts at page 1
                // with the now-empty title.
                kPage = 0;
                getData(true);
            }
        });
        // Placeholder shown by the status view when the library returns no templates: an
        // empty-work icon with a short description.
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                return "暂无作业模板";
            }
        });
        // Copies the ids of every checked template into ids, then requests their details. With
        // nothing checked it shows a toast and sends no request.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ids.clear();
                if (selectBeans != null && selectBeans.size() > 0) {
                    for (int i = 0; i < selectBeans.size(); i++) {
                        ids.add(selectBeans.get(i).getId());
                    }
                }
                if (ids != null && ids.size() > 0) {
                    addDetail();
                } else {
                    ToastUtils.showShort("请选择作业");
                }
            }
        });
        // Empty text does nothing. Non-empty text goes through loadData; getData reads the title
        // straight from et_search when it builds the request.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    return;
                }
                loadData();
            }
        });
    }


    /**
     * Each row is inflated from rv_choose_work_item_view and wrapped in the basiclib view holder.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        View itemView = inflateContentView(R.layout.rv_choose_work_item_view);
        return new RecycleviewViewHolder(itemView);
    }

    /**
     * Binds one template row. The check icon comes from isContains, so a selection change only
     * needs notifyDataSetChanged to redraw every checkmark. Each bound bean is stored as a tag on
     * the row views, and the listeners read that tag when tapped. A recycled holder therefore acts
     * on the bean bound last, not on the one captured earlier.
     */
    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType, Object item) {
        HomeworkLibraryBean homeworkLibraryBean = (HomeworkLibraryBean) item;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        holder.setVisible(R.id.tv_isAnswer, homeworkLibraryBean.getIsAnswer());
        holder.setBackgroundRes(R.id.iv_check, isContains(homeworkLibraryBean) ? R.drawable.icon_checked : R.drawable.icon_check);
        holder.setText(R.id.tv_title, homeworkLibraryBean.getTitle());
        holder.setText(R.id.tv_knowledgeName, homeworkLibraryBean.getKnowledgeNameDisplay());
        // adviseTime goes through Long.parseLong, so it has to be a plain integer string. For
        // example, 8 questions with adviseTime "20" render as 8 followed by a suggested time of 20
        // minutes.
        holder.setText(R.id.tv_questionCount, homeworkLibraryBean.getQuestionCount() + "题（建议用时" + Long.parseLong(homeworkLibraryBean.getAdviseTime()) + "分钟）");
        // Grade, subject and volume names are joined with slashes, such as grade/subject/volume.
        holder.setText(R.id.tv_gradeName, homeworkLibraryBean.getGradeName() + "/" + homeworkLibraryBean.getSubjectName() + "/" + homeworkLibraryBean.getVolumeName());
        holder.setText(R.id.tv_createTime, homeworkLibraryBean.getCreateTime());
        holder.findViewById(R.id.ll_item).setTag(homeworkLibraryBean);


        // Tapping the row body opens the template's detail popup through getDetail. Only the
        // separate fl_check area changes the selection.
        holder.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkLibraryBean homeworkLibraryBean2 = (HomeworkLibraryBean) holder.findViewById(R.id.ll_item).getTag();
                getDetail(homeworkLibraryBean2.getId());

            }
        });

        holder.findViewById(R.id.fl_check).setTag(item);
        // Toggles the selection by id. Unchecking removes the bean and disables OK once nothing is
        // left. Checking adds the bean unless selectBeans already holds num items, in which case
        // only a toast appears. Every row is then redrawn.
        holder.findViewById(R.id.fl_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkLibraryBean homeworkLibraryBean1 = (HomeworkLibraryBean) holder.findViewById(R.id.fl_check).getTag();
                if (isContains(homeworkLibraryBean1)) {
                    mId = "";
                    removeItem(homeworkLibraryBean1);
                    if (selectBeans == null || selectBeans.size() == 0) {
                        tv_ok.setEnabled(false);
                    }
                } else {
                    // Beans are added only while the size differs from num, so starting below num
                    // the size never passes it. With num 3 and three picks, a fourth tap is
                    // refused. With num 0, every pick is refused.
                    if (selectBeans.size() == num) {
                        ToastUtils.showShort("总计最多布置" + 5 + "份作业");
                    } else {
                        mId = homeworkLibraryBean1.getId();
                        tv_ok.setEnabled(true);
                        selectBeans.add(homeworkLibraryBean1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Matches by id, because a bean from a later response is a different object from the one
     * stored earlier. It stops at the first match; isContains is checked before each add, so there
     * are no duplicates to miss.
     */
    private void removeItem(HomeworkLibraryBean homeworkLibraryBean) {
        Iterator iter = selectBeans.iterator();
        while (iter.hasNext()) {
            HomeworkLibraryBean data = (HomeworkLibraryBean) iter.next();
            if (data.getId().equals(homeworkLibraryBean.getId())) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Linear scan by id over the checked templates; a null or empty selection answers false.
     */
    private boolean isContains(HomeworkLibraryBean homeworkLibraryBean) {
        if (selectBeans != null && selectBeans.size() > 0) {
            for (HomeworkLibraryBean data : selectBeans) {
                if (homeworkLibraryBean.getId().equals(data.getId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Requests one page of templates for the current filters, search title and knowledge picks.
     * adapter1 through adapter4 must already exist, because the body reads all of them. isFinish
     * is passed through to the subscriber.
     */
    private void getData(Boolean isFinish) {
        // kPage 0 marks a fresh query. It restarts at page 1 and enables OK only while items are
        // checked; selectBeans is left alone, so checked items stay checked across filter changes.
        if (kPage == 0) {
            _RefreshState = RefreshStateType.LS_INIT;
            kPage = 1;
            mId = "";
            tv_ok.setEnabled(selectBeans != null && selectBeans.size() > 0);
        }
        DefaultSubscriber<BaseDataObjResponse<HomeWorkLibraryList>> disposableSubscriber = new DefaultSubscriber<BaseDataObjResponse<HomeWorkLibraryList>>(requireActivity(), isFinish) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<HomeWorkLibraryList> dataResponse) {
                // The response's data object is dereferenced directly; only the list inside it is
                // null-checked.
                List<HomeworkLibraryBean> homeworkLibraryBeanList = dataResponse.getData().getList();
                if (homeworkLibraryBeanList != null && homeworkLibraryBeanList.size() > 0) {
                    isHaveData = true;
                } else {
                    isHaveData = false;
                }
                // Joins each template's knowledge names with commas and no trailing comma.
                // ["A","B","C"] gives "A,B,C" and ["A"] gives "A". A null or empty name list
                // leaves the display text as it was.
                if (homeworkLibraryBeanList != null) for (HomeworkLibraryBean b : homeworkLibraryBeanList) {
                    if (b.getKnowledgeName() != null && b.getKnowledgeName().size() > 0) {
                        b.setKnowledgeNameDisplay("");
                        for (int i = 0; i < b.getKnowledgeName().size(); i++) {
                            if (b.getKnowledgeName().size() == 1) {
                                b.setKnowledgeNameDisplay(b.getKnowledgeNameDisplay() + b.getKnowledgeName().get(i));
                            } else {
                                if (i == b.getKnowledgeName().size() - 1) {
                                    b.setKnowledgeNameDisplay(b.getKnowledgeNameDisplay() + b.getKnowledgeName().get(i));
                                } else {
                                    b.setKnowledgeNameDisplay(b.getKnowledgeNameDisplay() + b.getKnowledgeName().get(i) + ",");
                                }
                            }
                        }
                    }
                }
                setListData((ArrayList<HomeworkLibraryBean>) homeworkLibraryBeanList);
                // total is the server's full match count. Zero goes straight to the no-data
                // finish.
                int total = dataResponse.getData().getTotal();
                if (total == 0) {
                    finishLoadNoData();
                }
                if (homeworkLibraryBeanList != null && homeworkLibraryBeanList.size() > 0) {
                    // More pages remain while total exceeds getCount(). The no-more flag is
                    // cleared and kPage advances, so the next request asks for the following page.
                    // With total 40 and getCount() at 15, kPage goes from 1 to 2.
                    if (total > getCount()) {
                        srf.setNoMoreData(false);
                        // isSwitch is set by filter taps. If the refresh layout is idle on the
                        // first page after a switch, the refresh state is reset to its initial
                        // value before the flag is cleared.
                        if (srf.getState() == RefreshState.None && isSwitch) {
                            _RefreshState = RefreshStateType.LS_INIT;
                        }
                        isSwitch = false;
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };
        // Registered with the base fragment before the request subscribes to it.
        addDisposableObserver(disposableSubscriber);
        // The body sends the selected grade, subject and volume, chapter fixed at 0, the search
        // title, the knowledge id array, page kPage and 15 items per page.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FilterKnowLedgeBean homeworkLibraryBean : adapter4.getResults()) {
                jsonArray.put(homeworkLibraryBean.getId());
            }
            jsonObject.put("grade_id", adapter1.getSelectText());
            jsonObject.put("subject_id", adapter2.getSelectText());
            jsonObject.put("volume_id", adapter3.getSelectText());
            jsonObject.put("chapter_id", 0);
            jsonObject.put("title", et_search.getText().toString());
            jsonObject.put("knowledge_id", jsonArray);
            jsonObject.put("page", kPage);
            jsonObject.put("count", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/homework_lists")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<HomeWorkLibraryList>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(disposableSubscriber);

    }

    /**
     * Loads the filter options together with the server's cached last selection. The adapters are
     * created and attached first, then the cached values are applied, and only then are the option
     * lists set. That order lets the getSubject call started for the grade list use the cached
     * grade.
     */
    private void getFilter() {
        DefaultSubscriber<BaseDataObjResponse<FilterDataBean>> disposableSubscriber = new DefaultSubscriber<BaseDataObjResponse<FilterDataBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<FilterDataBean> dataResponse) {
                adapter1 = new FilterHeadRecyclerAdapter();
                adapter3 = new FilterHeadRecyclerAdapter();
                adapter4 = new FilterHeadKnowRecyclerAdapter();
                // A grade change resets paging, marks a filter switch and reloads subjects. The
                // subject response then reloads the list through loadListData.
                adapter1.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(View view, FilterBean data) {
                        kPage = 0;
                        isSwitch = true;
                        getSubject(true);
                    }
                });
                // A volume change resets paging and reloads the list directly, since subjects do
                // not depend on volume.
                adapter3.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(View view, FilterBean data) {
                        kPage = 0;
                        isSwitch = true;
                        getData(true);
                    }
                });
                rv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv1.setAdapter(adapter1);
                rv3.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv3.setAdapter(adapter3);
                rv4.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv4.setAdapter(adapter4);
                FilterCacheBean filterCacheBean = dataResponse.getData().getCache();
                // An empty cached grade id skips every cached selection. adapter2 is then left for
                // getSubject's response to create.
                if (!TextUtils.isEmpty(filterCacheBean.getGrade_id())) {
                    adapter1.setSelectText(filterCacheBean.getGrade_id());
                    if (adapter2 == null) {
                        adapter2 = new FilterHeadRecyclerAdapter();
                        // This subject handler refreshes the knowledge row for the new pair before
                        // reloading, so getData sends that pair's picks.
                        adapter2.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(View view, FilterBean data) {
                                kPage = 0;
                                addKnow();
                                isSwitch = true;
                                getData(true);
                            }
                        });
                        rv2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        rv2.setAdapter(adapter2);
                    }
                    adapter2.setSelectText(filterCacheBean.getSubject_id());
                    adapter3.setSelectText(filterCacheBean.getVolume_id());
                    // Seeds the knowledge cache with the server's saved picks under the cached
                    // pair, so addKnow can show them right away.
                    hashFilterKnow.put(adapter1.getSelectText() + "-" + adapter2.getSelectText(), filterCacheBean.getKnowledge());
                    addKnow();
                }
                List<FilterListBean> list = dataResponse.getData().getList();
                // Only filter types "0" and "2" are used, filling the grade and volume options;
                // other types and empty lists are skipped. An empty grade list means no subject
                // request, so the list is not loaded from here.
                for (FilterListBean filterListBean : list) {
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
                    }
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };
        addDisposableObserver(disposableSubscriber);
        Rx2AndroidNetworking.post("https://api.school.example/app/library/homework_filter")
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<FilterDataBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(disposableSubscriber);
    }

    /**
     * Shows the knowledge picks stored for the current grade and subject pair; a missing entry
     * counts as empty. Empty shows the add prompt and hides the chips, otherwise the reverse.
     * adapter1, adapter2 and adapter4 must exist.
     */
    private void addKnow() {
        List<FilterKnowLedgeBean> temp = hashFilterKnow.get(adapter1.getSelectText() + "-" + adapter2.getSelectText());
        if (temp == null) {
            temp = new ArrayList<>();
        }
        adapter4.setResults(temp);
        adapter4.notifyDataSetChanged();
        if (temp.isEmpty()) {
            ll_know_add.setVisibility(View.VISIBLE);
            fl_rv4.setVisibility(View.GONE);
        } else {
            ll_know_add.setVisibility(View.GONE);
            fl_rv4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the selected grade id and fills the subject options with the reply. It then refreshes
     * the knowledge row and calls loadListData. By then all three filter adapters exist, so that
     * call goes to getData(false).
     */
    private void getSubject(Boolean isFinish) {
        DefaultSubscriber<BaseNetResponse<FilterBean>> disposableSubscriber = new DefaultSubscriber<BaseNetResponse<FilterBean>>(requireActivity(), isFinish) {
            @Override
            protected void onSafeNext(BaseNetResponse<FilterBean> dataResponse) {
                // Only created here if no cached grade created it first. This handler refreshes
                // the knowledge row and reloads the list.
                if (adapter2 == null) {
                    adapter2 = new FilterHeadRecyclerAdapter();
                    adapter2.setOnClickListener(new FilterHeadRecyclerAdapter.OnClickListener() {
                        @Override
                        public void onClick(View view, FilterBean data) {
                            kPage = 0;
                            addKnow();
                            getData(true);
                        }
                    });
                    rv2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    rv2.setAdapter(adapter2);
                }
                adapter2.setResults(dataResponse.getData());
                adapter2.notifyDataSetChanged();
                addKnow();
                // Any grade change ends here, so the list always reloads after its subject options
                // arrive.
                loadListData();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };
        addDisposableObserver(disposableSubscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", adapter1.getSelectText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/grade_subjects")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<FilterBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(disposableSubscriber);
    }


    /**
     * Fetches one template's full question list and shows it in a full-screen popup anchored at
     * the bottom. A failure goes only to the base error handling; the list and selection stay
     * unchanged.
     */
    private void getDetail(String id) {
        DefaultSubscriber<BaseDataObjResponse<DetailQuestionListBean>> disposableSubscriber = new DefaultSubscriber<BaseDataObjResponse<DetailQuestionListBean>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<DetailQuestionListBean> dataResponse) {
                PopupWorkDetailOption popupWorkDetailOption = new PopupWorkDetailOption(requireContext());
                popupWorkDetailOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setPopupGravity(Gravity.BOTTOM);
                popupWorkDetailOption.setFitSize(true);
                popupWorkDetailOption.setDetailQuestionListBean(dataResponse.getData());
                popupWorkDetailOption.showPopupWindow();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);

            }
        };
        addDisposableObserver(disposableSubscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/homework_detail")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<DetailQuestionListBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(disposableSubscriber);
    }

    /**
     * Posts every id in ids, in selection order. For each returned template it collects its
     * questions' resource URLs, in order, into one DetailResourceBean. The result intent carries
     * those under "content" and the returned templates under "detail_question", in the server's
     * order. The activity is then finished with RESULT_OK.
     */
    private void addDetail() {
        DefaultSubscriber<BaseDataObjResponse<DetailQuestionBeans>> disposableSubscriber = new DefaultSubscriber<BaseDataObjResponse<DetailQuestionBeans>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<DetailQuestionBeans> dataResponse) {
                List<DetailQuestionListBean> detailQuestionListBeans = dataResponse.getData().getList();
                List<DetailResourceBean> detailResourceBeans = new ArrayList<>();
                for (DetailQuestionListBean detailQuestionListBean : detailQuestionListBeans) {
                    List<String> urls = new ArrayList<>();
                    List<QuestionListBean> questionListBean = detailQuestionListBean.getQuestionList();
                    // Each template's question list is iterated directly; an empty list yields an
                    // empty URL list for that template.
                    for (QuestionListBean questionListBean1 : questionListBean) {
                        urls.add(questionListBean1.getResourceUrl());
                    }
                    DetailResourceBean detailResourceBean = new DetailResourceBean(urls);
                    detailResourceBeans.add(detailResourceBean);
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("content", (ArrayList<? extends Parcelable>) detailResourceBeans);
                intent.putParcelableArrayListExtra("detail_question", (ArrayList<? extends Parcelable>) detailQuestionListBeans);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(disposableSubscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (String id : ids) {
                array.put(id);
            }
            jsonObject.put("id", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/library/homework_details")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<DetailQuestionBeans>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(disposableSubscriber);
    }

    /**
     * Before all three filter adapters exist, it loads the filters, whose chain calls back here
     * once grades and subjects have arrived. After that it fetches the next list page with
     * getData(false).
     */
    @Override
    public void loadListData() {
        if (adapter1 == null || adapter2 == null || adapter3 == null) {
            getFilter();
        } else {
            getData(false);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    /**
     * Acts only on an OK result from the knowledge selector that carries data. Each returned
     * SelectAbleBean becomes a FilterKnowLedgeBean with the same id and name. The list replaces
     * the picks stored for the current pair, and the row and list are then reloaded. An empty pick
     * list brings back the add prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_KNOWSELECTORACTIVITY && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<SelectAbleBean> selectAbleBeans = (ArrayList<SelectAbleBean>) data.getSerializableExtra("SelectAbleBean");
            List<FilterKnowLedgeBean> temp = new ArrayList<>();
            for (SelectAbleBean s : selectAbleBeans) {
                FilterKnowLedgeBean bean = new FilterKnowLedgeBean();
                bean.setId(s.getId());
                bean.setKnowledge_name(s.getName());
                temp.add(bean);
            }
            hashFilterKnow.put(adapter1.getSelectText() + "-" + adapter2.getSelectText(), temp);
            addKnow();
            loadData();
        }
    }

    /**
     * The app bar must sit in a CoordinatorLayout and carry an AppBarLayout.Behavior. Otherwise
     * the cast fails or the behavior is null when the callback is set.
     */
    private void setAppBarDragCallback(AppBarLayout.Behavior.DragCallback dragCallBack) {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) app_bar.getLayoutParams()).getBehavior();
        behavior.setDragCallback(dragCallBack);
    }


}
