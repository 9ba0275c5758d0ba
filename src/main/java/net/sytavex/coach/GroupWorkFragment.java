/*
 * Shows one homework group's results as a two-column grid of student cards and keeps that grid in
 * step with the server. lazyLoad reads the group, class, teacher and homework ids from the
 * arguments, binds the views, wires up the sort popup and pull-to-refresh, builds the adapter over
 * the shared list, then calls getDetail for the first load. getDetail posts the ids and a sort
 * code. On success it rebuilds list with one wrapper per student, using the student's entry count
 * as the view type, fills in the score-ratio line and notifies the adapter.
 * MultipleSubItemQuickAdapter picks a card layout by that type and styles each entry button
 * through setStatus and setStatusDot. A group-update event on the bus reloads the data quietly
 * with the stored sort.
 */
package net.sytavex.coach;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.GroupDetailBean;
import net.sytavex.coach.bean.GroupDetailBeanWrap;
import net.sytavex.coach.bean.GroupDetailContentBean;
import net.sytavex.coach.bean.GroupDetailContentListBean;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.options.PopupGroupSortViewOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views, the ids and mSort are all filled in lazyLoad, so every method that touches them runs
 * after it. The only exception is the bus handler, which guards against running before lazyLoad.
 */
public class GroupWorkFragment extends LazyFragment {
    /**
     * newInstance writes this key and the three literal keys, and lazyLoad reads them back. Both
     * sides must change together, or the ids arrive as null.
     */
    public static final String EXTRA_GROUPID = "extra_groupid";
    private RecyclerView rv;
    protected SmartRefreshLayout srf;
    private LinearLayout ll_sort;
    private AppCompatTextView tv_nodata, tv_ratio, tv_ratio_title;
    private String mGroupId;
    private String mClsid;
    private String mHid;
    private String mTid;
    /**
     * The adapter keeps a reference to this same list object. The list is therefore never
     * reassigned, only cleared and refilled, so that notifyDataSetChanged sees the new rows.
     */
    private List<GroupDetailBeanWrap> list = new ArrayList<>();
    private ArrayList<StudentNameBean> subStudentList = new ArrayList<>();
    PopupGroupSortViewOption mPopup;
    /**
     * This is the sort code sent with every request. It starts as "1" and changes only when a
     * popup item is picked, so pull-to-refresh and event reloads reuse the last choice.
     */
    String mSort = "1";

    /**
     * A view type equals the number of entries one student has, from 1 to 5. Each type has its own
     * card layout with that many buttons and dots, named tv_list1..N and iv_dot1..N.
     */
    private static final int ITEM_TYPE_STUDENT_1 = 1;
    private static final int ITEM_TYPE_STUDENT_2 = 2;
    private static final int ITEM_TYPE_STUDENT_3 = 3;
    private static final int ITEM_TYPE_STUDENT_4 = 4;
    private static final int ITEM_TYPE_STUDENT_5 = 5;

    /**
     * Packs the four ids into the argument bundle that lazyLoad reads. Building the fragment any
     * other way leaves getArguments() null, and lazyLoad fails when it reads them.
     */
    public static Fragment newInstance(String groupid, String clsid, String tid, String hid) {
        GroupWorkFragment fragment = new GroupWorkFragment();
        Bundle args = new Bundle();
        args.putString(GroupWorkFragment.EXTRA_GROUPID, groupid);
        args.putString("extra_clsid", clsid);
        args.putString("extra_tid", tid);
        args.putString("extra_hid", hid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_work;
    }

    @Override
    protected void lazyLoad() {
        // The ids are read here, not in onCreate, so mHid stays null until the first lazy load.
        // The bus handler relies on that.
        mGroupId = getArguments().getString(GroupWorkFragment.EXTRA_GROUPID);
        mClsid = getArguments().getString("extra_clsid");
        mHid = getArguments().getString("extra_hid");
        mTid = getArguments().getString("extra_tid");
        View rootView = getContentView();
        ll_sort = rootView.findViewById(R.id.ll_sort);
        tv_nodata = rootView.findViewById(R.id.tv_nodata);
        tv_ratio = rootView.findViewById(R.id.tv_ratio);
        tv_ratio_title = rootView.findViewById(R.id.tv_ratio_title);
        // rv and srf use ids from the base library's resources, so fragment_group_work must
        // contain views with exactly those ids.
        rv = rootView.findViewById(com.luojilab.component.basiclib.R.id.rv);
        srf = rootView.findViewById(com.luojilab.component.basiclib.R.id.srf);
        initSrf();
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads with the current sort and passes false for loading. The
                // first load and sort changes pass true.
                getDetail(mSort, false);
            }
        });

        // mPopup is assigned a few steps later in intiPop. A click can only be handled after
        // lazyLoad has returned, so the popup exists by then.
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.showPopupWindow(v);
            }
        });
        // The adapter must be set before getDetail runs, because onSafeNext calls
        // rv.getAdapter().notifyDataSetChanged(), and with no adapter that call would throw.
        intiPop();
        initRecySub();
        getDetail(mSort, true);

    }

    private void intiPop() {
        // mContext comes from the base fragment class. The popup opens below the sort row and
        // sizes itself to its content.
        mPopup = new PopupGroupSortViewOption(mContext);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        mPopup.setFitSize(true);
        mPopup.setOnItemClickListener(new PopupGroupSortViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int sortType) {
                // Sort types 1, 2 and 3 map to sort "1", "2" and "3". Any other value changes
                // nothing. mSort is stored so that pull-to-refresh and event reloads keep the
                // chosen order.
                switch (sortType) {
                    case 1:
                        mSort = "1";
                        getDetail("1", true);
                        break;
                    case 2:
                        mSort = "2";
                        getDetail("2", true);
                        break;
                    case 3:
                        mSort = "3";
                        getDetail("3", true);
                        break;
                }
            }
        });
    }

    /**
     * Only the refresh gesture is turned on. No paging happens, and every getDetail replaces the
     * whole list, so load-more stays off.
     */
    private void initSrf() {
        srf.setRefreshHeader(new MaterialHeader(getActivity()));
        srf.setEnableLoadMore(false);
        srf.setEnableRefresh(true);
    }

    private void setData() {
        list.clear();
        for (int i = 0; i < 10; i++) {
            GroupDetailBeanWrap wrap = new GroupDetailBeanWrap();
            wrap.setType(GroupWorkFragment.ITEM_TYPE_STUDENT_5);
            list.add(wrap);
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    private void initRecySub() {
        MultipleSubItemQuickAdapter adapter = new MultipleSubItemQuickAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every card takes one of the two spans, so whatever its type, the grid shows two
                // cards per row.
                return 1;
            }
        });
    }

    // 根据状态设置按钮样式和文字
    private void setStatus(TextView textView, GroupDetailContentListBean bean) {
        // Entries with source "3" have just two looks: status "0" gets the green submit button,
        // and any other status gets the blue "watched" outline. The method returns early so the
        // general status switch below is not applied.
        if ("3".equals(bean.getSource())) {
            switch (bean.getStatus()) {
                case "0":
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setBackgroundResource(R.drawable.btn_green_shape);
                    textView.setText("提交");
                    break;

                default:
                    textView.setTextColor(Color.parseColor("#31AFFF"));
                    textView.setBackgroundResource(R.drawable.btn_blue_stroke_shape3);
                    textView.setText("已观看");
                    break;
            }
            return;
        }
        // For every other source the status picks one of four looks. "0" is green submit, "1" is a
        // red correct button, "2" shows the score in a blue outline, and "3" is a red "returned"
        // outline.
        switch (bean.getStatus()) {
            case "0":
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setBackgroundResource(R.drawable.btn_green_shape);
                textView.setText("提交");
                break;
            case "1":
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setBackgroundResource(R.drawable.btn_red_shape);
                textView.setText("批改");
                break;
            case "2":
                textView.setTextColor(Color.parseColor("#31AFFF"));
                textView.setBackgroundResource(R.drawable.btn_blue_stroke_shape3);
                // Unlike the other cases, this one shows data instead of a fixed label. The
                // entry's score string becomes the button text.
                textView.setText(bean.getScore());
                break;
            // A status other than "0" to "3" matches no case and leaves the text view unchanged.
            // In a recycled card, that view keeps whatever look its previous binding gave it.
            case "3":
                textView.setTextColor(Color.parseColor("#F06769"));
                textView.setBackgroundResource(R.drawable.btn_red_stroke_shape);
                textView.setText("被打回");
                break;
        }
    }

    // 设置小圆点显示状态
    private void setStatusDot(CircleImageView circleImageView, GroupDetailContentListBean bean) {
        // source == '3' 已观看不显示
        if ("3".equals(bean.getSource())) {
            // INVISIBLE is used rather than GONE so the hidden dot still takes up its space, and
            // the buttons in a card stay aligned whether or not their dots show.
            circleImageView.setVisibility(View.INVISIBLE);
            return;
        }
        // The dot shows only when read is exactly "1". Any other value, null included, hides it.
        circleImageView.setVisibility("1".equals(bean.getRead()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fetches the group detail for the given sort code and rebuilds the grid from the reply. The
     * loading flag is handed to the subscriber. Success and error both end the refresh animation.
     */
    private void getDetail(String sort, boolean loading) {
        // The subscriber is built and registered through addDisposableObserver before the request
        // is made, so the base fragment tracks it from the moment it is subscribed.
        DefaultSubscriber<BaseDataObjResponse<GroupDetailBean>> subscriber = new DefaultSubscriber<BaseDataObjResponse<GroupDetailBean>>(requireActivity(), loading) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<GroupDetailBean> dataObjResponse) {
                // The refresh is finished on every successful reply, even when no pull gesture
                // started the request.
                srf.finishRefresh();
                // When content is null, only the no-data label is shown. The list, the ratio text
                // and the adapter all keep what the previous load put there.
                if (dataObjResponse.getData().getContent() == null) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                tv_ratio_title.setText("得分率:");
                // A ratio of "0" shows as "--%", and any other value has "%" appended. For
                // example, a group of "85" and classes of "0" give "本组85%     本班--%".
                StringBuilder ratio = new StringBuilder("本组")
                        .append("0".equals(dataObjResponse.getData().getRatio().getGroup()) ? "--%" : dataObjResponse.getData().getRatio().getGroup() + "%")
                        .append("     本班")
                        .append(!"0".equals(dataObjResponse.getData().getRatio().getClasses()) ? dataObjResponse.getData().getRatio().getClasses() + "%" : "--%");
                tv_ratio.setText(ratio.toString());
                // This local list shadows the field. Rows are built apart from the adapter's data
                // and then copied in, so the adapter never sees a half-built list.
                List<GroupDetailBeanWrap> list = new ArrayList<>();
                for (GroupDetailContentBean bean : dataObjResponse.getData().getContent()) {
                    GroupDetailBeanWrap wrap = new GroupDetailBeanWrap();
                    wrap.setGroupDetailContentBean(bean);

                    // The view type equals the entry count, and convert reads get(0) up to
                    // get(type - 1). A content bean with more than 5 entries shows its first 5,
                    // and one with no entries is skipped.
                    if (bean.getList().size() == 1) {
                        wrap.setType(ITEM_TYPE_STUDENT_1);
                    } else if (bean.getList().size() == 2) {
                        wrap.setType(ITEM_TYPE_STUDENT_2);
                    } else if (bean.getList().size() == 3) {
                        wrap.setType(ITEM_TYPE_STUDENT_3);
                    } else if (bean.getList().size() == 4) {
                        wrap.setType(ITEM_TYPE_STUDENT_4);
                    } else if (bean.getList().size() >= 5) {
                        wrap.setType(ITEM_TYPE_STUDENT_5);
                    } else {
                        continue;
                    }
                    list.add(wrap);
                }
                // The shared list is cleared and refilled, not replaced, because the adapter holds
                // this exact instance.
                GroupWorkFragment.this.list.clear();
                GroupWorkFragment.this.list.addAll(list);
                // The list can be empty even when content was not null. For example, if every
                // student has zero entries, all of them are skipped above and the no-data label
                // appears.
                if (GroupWorkFragment.this.list.isEmpty()) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }

                rv.getAdapter().notifyDataSetChanged();
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                // After the base class handles the error, the refresh header is stopped. The grid
                // keeps its previous rows.
                super._onError(wrapperException);
                srf.finishRefresh();
            }
        };
        addDisposableObserver(subscriber);
        // On Android, JSONObject.put with a null value removes the key, so an id missing from the
        // arguments is left out of the request body rather than sent as null.
        JSONObject object = new JSONObject();
        try {
            object.put("hid", mHid);
            object.put("tid", mTid);
            object.put("group_id", mGroupId);
            object.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is parsed through the TypeToken into BaseDataObjResponse<GroupDetailBean>,
        // then delivered to the subscriber through the scheduler transformer from RxSchedulers.
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/group_detail")
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<GroupDetailBean>>() {

                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);
    }


    /**
     * This is a non-static inner class so convert can call the fragment's setStatus and
     * setStatusDot and read mTid and mHid. Each row's layout comes from the wrapper's type.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<GroupDetailBeanWrap, BaseViewHolder> {

        public MultipleSubItemQuickAdapter(List<GroupDetailBeanWrap> data) {
            super(data);

            // All five types must be registered here. A wrapper whose type has no registered
            // layout cannot be inflated.
            addItemType(GroupWorkFragment.ITEM_TYPE_STUDENT_1, R.layout.rv_student_photo_item1);
            addItemType(GroupWorkFragment.ITEM_TYPE_STUDENT_2, R.layout.rv_student_photo_item2);
            addItemType(GroupWorkFragment.ITEM_TYPE_STUDENT_3, R.layout.rv_student_photo_item3);
            addItemType(GroupWorkFragment.ITEM_TYPE_STUDENT_4, R.layout.rv_student_photo_item4);
            addItemType(GroupWorkFragment.ITEM_TYPE_STUDENT_5, R.layout.rv_student_photo_item5);
            // 添加所有type类型支持
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupDetailBeanWrap item) {
            // The avatar, name and total score views exist in every one of the five card layouts,
            // so they are bound before the per-type switch.
            CircleImageView iv_profile = (CircleImageView) helper.getView(R.id.iv_profile);
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            TextView tv_total_score = (TextView) helper.getView(R.id.tv_total_score);
            // The total score shows "--" when it is empty or "0", and the raw string otherwise.
            tv_total_score.setText(TextUtils.isEmpty(item.getGroupDetailContentBean().getTotal_score()) || "0".equals(item.getGroupDetailContentBean().getTotal_score()) ? "--" : item.getGroupDetailContentBean().getTotal_score());
            tv_name.setText(item.getGroupDetailContentBean().getUsername());
            if ("1".equals(item.getGroupDetailContentBean().getSex())) {
                // getAdapterPosition() % 2 is 0 for even positions, the first
                // of the two columns. So even positions get the "0" avatar and odd
                // positions get the "1" avatar. For example, position 3 gives 3 % 2 = 1, which
                // selects icon_male1 or icon_female1.
                iv_profile.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0 : R.drawable.icon_male1);
            } else {
                iv_profile.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0 : R.drawable.icon_female1);
            }

            // Each case binds buttons and dots 1..N for a type of N, reading list entries 0..N-1.
            // The count check in onSafeNext guarantees that those indexes exist.
            switch (helper.getItemViewType()) {
                case GroupWorkFragment.ITEM_TYPE_STUDENT_1:
                    TextView tv_list11 = (TextView) helper.getView(R.id.tv_list1);
                    CircleImageView circleImageView11 = (CircleImageView) helper.getView(R.id.iv_dot1);
                    setStatus(tv_list11, item.getGroupDetailContentBean().getList().get(0));
                    setStatusDot(circleImageView11, item.getGroupDetailContentBean().getList().get(0));

                    // Each button is tagged with the whole wrapper. No code in this file reads
                    // these tags.
                    tv_list11.setTag(item);
                    tv_list11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click opens WorkCorrectActivity with the teacher id, the homework
                            // id, the stuid of entry 0 and the button's index. In the larger
                            // cards, each button passes that same stuid with its own index, from 0
                            // up to 4.
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 0);
                        }
                    });
                    break;
                case GroupWorkFragment.ITEM_TYPE_STUDENT_2:
                    TextView tv_list21 = (TextView) helper.getView(R.id.tv_list1);
                    TextView tv_list22 = (TextView) helper.getView(R.id.tv_list2);
                    CircleImageView circleImageView21 = (CircleImageView) helper.getView(R.id.iv_dot1);
                    CircleImageView circleImageView22 = (CircleImageView) helper.getView(R.id.iv_dot2);
                    setStatus(tv_list21, item.getGroupDetailContentBean().getList().get(0));
                    setStatus(tv_list22, item.getGroupDetailContentBean().getList().get(1));
                    setStatusDot(circleImageView21, item.getGroupDetailContentBean().getList().get(0));
                    setStatusDot(circleImageView22, item.getGroupDetailContentBean().getList().get(1));

                    tv_list21.setTag(item);
                    tv_list22.setTag(item);
                    tv_list21.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 0);
                        }
                    });
                    tv_list22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 1);
                        }
                    });
                    break;
                case GroupWorkFragment.ITEM_TYPE_STUDENT_3:
                    TextView tv_list31 = (TextView) helper.getView(R.id.tv_list1);
                    TextView tv_list32 = (TextView) helper.getView(R.id.tv_list2);
                    TextView tv_list33 = (TextView) helper.getView(R.id.tv_list3);
                    setStatus(tv_list31, item.getGroupDetailContentBean().getList().get(0));
                    setStatus(tv_list32, item.getGroupDetailContentBean().getList().get(1));
                    setStatus(tv_list33, item.getGroupDetailContentBean().getList().get(2));

                    CircleImageView circleImageView31 = (CircleImageView) helper.getView(R.id.iv_dot1);
                    CircleImageView circleImageView32 = (CircleImageView) helper.getView(R.id.iv_dot2);
                    CircleImageView circleImageView33 = (CircleImageView) helper.getView(R.id.iv_dot3);
                    setStatusDot(circleImageView31, item.getGroupDetailContentBean().getList().get(0));
                    setStatusDot(circleImageView32, item.getGroupDetailContentBean().getList().get(1));
                    setStatusDot(circleImageView33, item.getGroupDetailContentBean().getList().get(2));

                    tv_list31.setTag(item);
                    tv_list32.setTag(item);
                    tv_list33.setTag(item);

                    tv_list31.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 0);
                        }
                    });
                    tv_list32.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 1);
                        }
                    });
                    tv_list33.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 2);
                        }
                    });
                    break;
                // In the four- and five-entry cards the click listeners are set before setStatus.
                // The order does not matter, because setStatus changes only color, background and
                // text.
                case GroupWorkFragment.ITEM_TYPE_STUDENT_4:
                    TextView tv_list41 = (TextView) helper.getView(R.id.tv_list1);
                    TextView tv_list42 = (TextView) helper.getView(R.id.tv_list2);
                    TextView tv_list43 = (TextView) helper.getView(R.id.tv_list3);
                    TextView tv_list44 = (TextView) helper.getView(R.id.tv_list4);

                    tv_list41.setTag(item);
                    tv_list42.setTag(item);
                    tv_list43.setTag(item);
                    tv_list44.setTag(item);

                    tv_list41.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 0);
                        }
                    });
                    tv_list42.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 1);
                        }
                    });
                    tv_list43.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 2);
                        }
                    });
                    tv_list44.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 3);
                        }
                    });

                    // Styles the four buttons from entries 0 to 3, in the same index order as
                    // their listeners above.
                    setStatus(tv_list41, item.getGroupDetailContentBean().getList().get(0));
                    setStatus(tv_list42, item.getGroupDetailContentBean().getList().get(1));
                    setStatus(tv_list43, item.getGroupDetailContentBean().getList().get(2));
                    setStatus(tv_list44, item.getGroupDetailContentBean().getList().get(3));

                    CircleImageView circleImageView41 = (CircleImageView) helper.getView(R.id.iv_dot1);
                    CircleImageView circleImageView42 = (CircleImageView) helper.getView(R.id.iv_dot2);
                    CircleImageView circleImageView43 = (CircleImageView) helper.getView(R.id.iv_dot3);
                    CircleImageView circleImageView44 = (CircleImageView) helper.getView(R.id.iv_dot4);
                    setStatusDot(circleImageView41, item.getGroupDetailContentBean().getList().get(0));
                    setStatusDot(circleImageView42, item.getGroupDetailContentBean().getList().get(1));
                    setStatusDot(circleImageView43, item.getGroupDetailContentBean().getList().get(2));
                    setStatusDot(circleImageView44, item.getGroupDetailContentBean().getList().get(3));
                    break;
                case GroupWorkFragment.ITEM_TYPE_STUDENT_5:
                    TextView tv_list51 = (TextView) helper.getView(R.id.tv_list1);
                    TextView tv_list52 = (TextView) helper.getView(R.id.tv_list2);
                    TextView tv_list53 = (TextView) helper.getView(R.id.tv_list3);
                    TextView tv_list54 = (TextView) helper.getView(R.id.tv_list4);
                    TextView tv_list55 = (TextView) helper.getView(R.id.tv_list5);

                    tv_list51.setTag(item);
                    tv_list52.setTag(item);
                    tv_list53.setTag(item);
                    tv_list54.setTag(item);
                    tv_list55.setTag(item);

                    tv_list51.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 0);
                        }
                    });
                    tv_list52.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 1);
                        }
                    });
                    tv_list53.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 2);
                        }
                    });
                    tv_list54.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 3);
                        }
                    });
                    tv_list55.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCorrectActivity.goTo(v.getContext(), mTid, mHid, item.getGroupDetailContentBean().getList().get(0).getStuid(), 4);
                        }
                    });

                    // Styles the five buttons from entries 0 to 4. A student with more than five
                    // entries still gets this card, showing only the first five.
                    setStatus(tv_list51, item.getGroupDetailContentBean().getList().get(0));
                    setStatus(tv_list52, item.getGroupDetailContentBean().getList().get(1));
                    setStatus(tv_list53, item.getGroupDetailContentBean().getList().get(2));
                    setStatus(tv_list54, item.getGroupDetailContentBean().getList().get(3));
                    setStatus(tv_list55, item.getGroupDetailContentBean().getList().get(4));

                    CircleImageView circleImageView51 = (CircleImageView) helper.getView(R.id.iv_dot1);
                    CircleImageView circleImageView52 = (CircleImageView) helper.getView(R.id.iv_dot2);
                    CircleImageView circleImageView53 = (CircleImageView) helper.getView(R.id.iv_dot3);
                    CircleImageView circleImageView54 = (CircleImageView) helper.getView(R.id.iv_dot4);
                    CircleImageView circleImageView55 = (CircleImageView) helper.getView(R.id.iv_dot5);
                    setStatusDot(circleImageView51, item.getGroupDetailContentBean().getList().get(0));
                    setStatusDot(circleImageView52, item.getGroupDetailContentBean().getList().get(1));
                    setStatusDot(circleImageView53, item.getGroupDetailContentBean().getList().get(2));
                    setStatusDot(circleImageView54, item.getGroupDetailContentBean().getList().get(3));
                    setStatusDot(circleImageView55, item.getGroupDetailContentBean().getList().get(4));
                    break;
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers with the bus in onCreate and unregisters in onDestroy, so events
        // can arrive before lazyLoad has run or while the fragment has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(EventUpdateGroupStudent event) {
        // mHid is set only in lazyLoad, so a null value means the views and adapter are not ready
        // yet, and the event is ignored. After that, each update reloads with the stored sort,
        // with loading set to false.
        if (mHid != null)
            getDetail(mSort, false);
    }

}
