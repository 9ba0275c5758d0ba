/*
 * Lists collected homework templates page by page for a set of classes and one subject filter.
 * Each row offers a delete button and a full-size image view. newInstance packs the class ids and
 * the subject into the arguments, and initMsv reads them back and installs the empty view. On each
 * start, onStart calls the base class's loadData. loadListData posts clsid, filters.subject and
 * page, passes the result to setListData, and advances kPage while the server total exceeds the
 * base class's count. setCollect posts a status change for one template and calls loadData when
 * the response code is 1.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.CollectBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的--收藏模板
 */
public class MyCollectionFragment extends BaseRefreshFragment<CollectBean> {

    /**
     * Subject filter, empty for the all-subjects tab; overwritten from the arguments in initMsv.
     */
    private String mSubject = "";
    /**
     * Class ids from the arguments, sent as a JSON array in every list request.
     */
    private ArrayList<String> mClsid=new ArrayList<>();
    /**
     * Holds only the latest page received; it is reassigned, not appended to, on each response.
     */
    List<CollectBean> lists = new ArrayList<CollectBean>();
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_collection;
    }

    /**
     * Uses the activity's extra keys as argument keys, so initMsv must read with the same
     * constants.
     */
    public static Fragment newInstance(ArrayList<String> clsids, String subject) {
        Fragment fragment = new MyCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(MyCollectionActivity.EXTRA_CLSID,clsids);
        bundle.putString(MyCollectionActivity.EXTRA_SUBJECT,subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        // requireArguments throws if the fragment was created without a bundle such as the one
        // newInstance sets.
        mSubject = requireArguments().getString(MyCollectionActivity.EXTRA_SUBJECT);
        mClsid = requireArguments().getStringArrayList(MyCollectionActivity.EXTRA_CLSID);
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return MyCollectionFragment.this.getSafeString(R.string.no_collect_work_template);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.coach_my_collection_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int type, Object item) {
        CollectBean collectBean = (CollectBean) item;
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        recycleviewViewHolder.setText(R.id.tv_classname,collectBean.getClassname());
        recycleviewViewHolder.setText(R.id.tv_subject,collectBean.getSubject());
        recycleviewViewHolder.setText(R.id.tv_createtime,collectBean.getCreatetime());
        ImageLoadUtils.displayRound((ImageView) recycleviewViewHolder.findViewById(R.id.iv_url), collectBean.getUrl());
        // The listener captures this row's bean, so a tap sends the qtid of the row it came from.
        recycleviewViewHolder.findViewById(R.id.del_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect(collectBean);
            }
        });
        //点击查看大图
        recycleviewViewHolder.findViewById(R.id.iv_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ImageBean> images = new ArrayList<>();
                images.add(new ImageBean(collectBean.getUrl()));
                // Opens the gallery at index 0 of a one-image list built from this row's url.
                Navigate.Companion.gotoImageGalleryActivity(0, images);
            }
        });
    }



    @Override
    public void loadListData() {
        // The page numbers sent start at 1, so an unset kPage of 0 becomes 1.
        if(kPage==0){
            kPage=1;
        }
        // Body shape: {"clsid":[...],"filters":{"subject":"..."},"page":n}. A JSONException is
        // only printed, and the request is still sent with whatever was put before it.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (String aClsid : mClsid) {
                jsonArray.put(aClsid);
            }
            jsonObject1.put("subject",mSubject);

            jsonObject.put("clsid",jsonArray);
            jsonObject.put("filters", jsonObject1);

            jsonObject.put("page", kPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseResponse<List<CollectBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<CollectBean>>>(mContext,false) {
            @Override
            public void onSafeNext(BaseResponse<List<CollectBean>> listBaseResponse) {
                 lists=listBaseResponse.getData();
                 setListData((ArrayList<CollectBean>)lists);

                // A total of 0 switches the list straight to the no-more-data state.
                int total = listBaseResponse.getTotal();
                if (total == 0) {
                    finishLoadNoData();
                }
                if (lists != null && lists.size() > 0) {
                    // Example: with total 25 and getCount 20, loading stays open and kPage goes
                    // from 2 to 3; with total 20 and getCount 20, loading ends.
                    if (total > getCount()) {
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
                // The base error handling runs first, then the refresh base class's handleError.
                handleError();
            }
        };
        addDisposableObserver(subscriber);

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_COLLECTLIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<CollectBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // A vertical divider with zero sizes, coloured with the library's line_color.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }


    /**
     * Posts {"qtid":..., "status":"10"} for the given template. A response code of 1 triggers
     * loadData, and the server message is toasted whatever the code.
     */
    private void setCollect(CollectBean collect){

        // requireActivity throws if the fragment is no longer attached when a row is tapped.
        DefaultSubscriber<BaseResponse<BaseResponse>> subscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), true) {
            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }

            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> response) {
                if (response.getCode()==1){
                    loadData();
                }
                ToastUtils.showShort(response.getMsg());

            }
        };
        addDisposableObserver(subscriber);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qtid",collect.getQtid());
            jsonObject.put("status","10");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_COLLECT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }


}
