/*
 * Lists the question images of one homework template in a three-column grid. refresh posts the
 * htid from the arguments to the template-info endpoint, fills the list with the returned items,
 * and marks that no more data exists, because there is no paging. Each cell loads its question
 * image and, when tapped, opens the image gallery on just that image. The header title and return
 * button are wired in initMsv from the arguments.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.SubmitListBean;
import net.sytavex.coach.bean.TempBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitHomeWorkListFragment extends BaseRecyclerViewFragment<SubmitListBean> {

    /**
     * These keys must match the ones read in initMsv and refresh.
     */
    public static Fragment newInstance(String title, String id) {
        Fragment fragment = new SubmitHomeWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_htid", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_submit_homework_list;
    }

    /**
     * Requires getContentView() to be inflated already and getArguments() to be non-null.
     */
    @Override
    protected void initMsv(MultipleStatusView mMsv) {
        super.initMsv(mMsv);
        AppCompatTextView tvTitle = getContentView().findViewById(R.id.tv_work_title);
        tvTitle.setText(getArguments().getString("extra_title"));
        getContentView().findViewById(R.id.tv_return).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<SubmitListBean> list) {
        return new BaseQuickAdapter<SubmitListBean, BaseViewHolder>(R.layout.rv_submit_homework_list_item_view, list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SubmitListBean item) {
                ImageView public_imageview = (ImageView) holder.getView(R.id.iv_crop);
                ImageLoadUtils.displayFitImg(public_imageview, item.getQuestionurl());
                // The listener is reset on every bind, so a recycled cell always opens its current
                // item's image.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageBean> list = new ArrayList<>();
                        ImageBean imageBean = new ImageBean(item.getQuestionurl());
                        list.add(imageBean);
                        // A one-item list starting at index 0, so the gallery shows only the
                        // tapped image.
                        Navigate.Companion.gotoImageGalleryActivity(0, list);
                    }
                });
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refresh) {
        DefaultSubscriber<BaseResponse<TempBean>> subscriber = new DefaultSubscriber<BaseResponse<TempBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<TempBean> entity) {
                // entity.getData() must be non-null. The whole list arrives in one response, so
                // each refresh is followed by marking no more data.
                List<SubmitListBean> datas = entity.getData().getLists();
                updateList(datas, true);
                finishLoadMoreNoMoreData();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        // Registered so the base fragment can dispose the request along with the screen.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            // The htid comes from the arguments. If it is null, the request carries no htid.
            jsonObject.put("htid", getArguments().getString("extra_htid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_INFO)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TempBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }


    /**
     * No paging. Every item comes from refresh, which already ends load-more.
     */
    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refresh, int start) {

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(requireContext(), 3);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Grid separators use the base library's line_color.
        return new RecycleViewDivider(mContext, 1,
                0, 0,
                0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
