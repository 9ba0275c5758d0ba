/*
 * Collects the target classes and the publish and close times while homework is being assigned,
 * and exposes them through the IHomeworkFragment getters. initView finds the list, builds an
 * adapter over classInfoList with a header holding the two time rows, and then fetches the class
 * list into that same list. Tapping a class toggles its check box and its id in clsidList. Picking
 * a time stores a full "yyyy-MM-dd HH:mm:ss" string for the getters and shows a short "MM/dd
 * HH:mm" label.
 */
package net.sytavex.homework.fragment;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.ClassInfo;
import net.sytavex.homework.utils.TimePickerUtils;

/**
 * 布置作业的时候选择班级和发布时间和结束时间页面
 */

public class PublishToClassFragment extends BaseSupportFragment implements IHomeworkFragment {
    /**
     * This list backs the adapter directly, so getData appends to it and only needs to notify.
     */
    private List<ClassInfo> classInfoList = new ArrayList<>();
    /**
     * Selected class ids in tap order. getChooseClsid returns this same list, so callers see later
     * taps.
     */
    private List<String> clsidList = new ArrayList<>();
    RecyclerView rv;
    private BaseQuickAdapter<ClassInfo, BaseViewHolder> adapter;
    /**
     * Both times start with defaults set in getHeaderView, now and now plus one day, and are
     * replaced by picker selections.
     */
    private String publishTime;
    private String closeTime;

    public static ISupportFragment newInstance() {
        return new PublishToClassFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_choose_publish_info;
    }

    @Override
    protected void initView(View view) {
        findView(view);
        initRecyclerView();
        // Runs after initRecyclerView so that adapter is non-null when the response arrives.
        getData();
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<List<ClassInfo>>> subscriber = new DefaultSubscriber<BaseResponse<List<ClassInfo>>>(getActivity(), true) {
            @Override
            public void onSafeNext(BaseResponse<List<ClassInfo>> response) {
                List<ClassInfo> data = response.getData();
                // A null or empty reply leaves the list unchanged. Otherwise the data is appended
                // rather than replacing earlier rows.
                if (data != null && data.size() > 0) {
                    classInfoList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.HOMEWORK_CLASS_LIST)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassInfo>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    private void initRecyclerView() {
        (adapter = new BaseQuickAdapter<ClassInfo, BaseViewHolder>(R.layout.ho_item_class, classInfoList) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassInfo item) {
                helper.setText(R.id.tv_name, item.getClassname());
                // The check state is restored from clsidList on every bind, so recycled rows show
                // the correct selection.
                helper.setChecked(R.id.cb, clsidList.contains(item.getClsid()));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the box and the id list together, so an id is added only while its
                        // box was unchecked and removed only while it was checked.
                        CheckBox checkBox = helper.getView(R.id.cb);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            clsidList.remove(item.getClsid());
                        } else {
                            checkBox.setChecked(true);
                            clsidList.add(item.getClsid());
                        }
                    }
                });
            }
        }).addHeaderView(getHeaderView());

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    }

    private View getHeaderView() {
        View header = View.inflate(getActivity(), R.layout.ho_publish_header, null);
        final SuperTextView publishTime = header.findViewById(R.id.st_publish_time);
        final SuperTextView endTime = header.findViewById(R.id.st_end_time);
        // The local SuperTextView named publishTime shadows the field, so this. is needed to reach
        // the field.
        this.publishTime = TimeUtils.millis2String(System.currentTimeMillis());
        publishTime.setRightString(getSafeString(R.string.right_now));
        // One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int before being added to the
        // long, so the default close time is exactly 24 hours after the header is built.
        long tomorrowMill = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        closeTime = TimeUtils.millis2String(tomorrowMill);
        endTime.setRightString(TimeUtils.millis2String(tomorrowMill, new SimpleDateFormat("MM/dd HH:mm")));
        publishTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(final SuperTextView superTextView) {
                KeyboardUtils.hideSoftInput(getActivity());
                TimePickerUtils.showTimePicker(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The stored value keeps the year and seconds, while the label shows only
                        // month, day, hour and minute.
                        PublishToClassFragment.this.publishTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0, 1000);
                        superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0, 1000));
                    }
                });
            }
        });
        endTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(final SuperTextView superTextView) {
                KeyboardUtils.hideSoftInput(getActivity());
                // Unlike the publish-time picker, this picker is also passed one day in
                // milliseconds.
                TimePickerUtils.showTimePicker(getActivity(), 1000L * 60 * 60 * 24, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        PublishToClassFragment.this.closeTime = TimeUtils.getString(date,  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 0, 1000);
                        superTextView.setRightString(TimeUtils.getString(date, new SimpleDateFormat("MM/dd HH:mm"), 0, 1000));
                    }
                });
            }
        });
        return header;
    }

    private void findView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);

    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    @Override
    public String getEndTime() {
        return closeTime;
    }

    @Override
    public List<String> getChooseClsid() {
        return clsidList;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard before the view is torn down.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroyView();
    }

    @Override
    public String getHomeworkName() {
        // This page supplies only classes and times, so the name, description and image getters
        // return null.
        return null;
    }

    @Override
    public String getHomeworkDesc() {
        return null;
    }

    @Override
    public List<ImageBean> getImages() {
        return null;
    }
}
