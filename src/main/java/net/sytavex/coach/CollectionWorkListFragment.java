/*
 * Shows the questions of one homework template as a list, where each row can open its image in a
 * gallery or flip a collect status on the server, and the whole template can be deleted. The
 * title, subject, class id and template id arrive as fragment arguments from newInstance, are
 * copied into fields in initMsv, and then supply the JSON bodies of the three POST requests. A
 * refresh loads every question in one request and closes paging each time. Each request's
 * subscriber is registered with addDisposableObserver before the request is subscribed.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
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
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.HomeWorkBean;
import net.sytavex.coach.bean.HomeWorkQuestionBean;
import net.sytavex.coach.options.PopupDelTemplateTipsViewOption;
import net.sytavex.coach.options.PopupDelTemplateViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWorkListFragment extends BaseRecyclerViewFragment<HomeWorkQuestionBean> {


    /**
     * These stay empty until initMsv copies the argument values in, and Bundle.getString returns
     * null for a key that was never put.
     */
    private String mSubject = "";
    private String mClsid = "";
    private String mHtid = "";
    private String mTitle = "";

    /**
     * The four keys written here must match the keys initMsv reads; getArguments() holds them only
     * when the fragment was built through this method.
     */
    public static Fragment newInstance(String title, String subject, String clsid, String htid) {
        Fragment fragment = new CollectionWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_subject", subject );
        bundle.putString("extra_clsid", clsid );
        bundle.putString("extra_htid", htid);
        fragment.setArguments( bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collection_work_list;
    }

    /**
     * Reads the arguments and wires the header buttons in the base class's status-view setup hook
     * rather than in a constructor.
     */
    @Override
    protected void initMsv(MultipleStatusView statusView) {
        super.initMsv(statusView);
        mHtid = getArguments().getString("extra_htid");
        mSubject = getArguments().getString("extra_subject");
        mTitle = getArguments().getString("extra_title");
        mClsid = getArguments().getString("extra_clsid");
        AppCompatTextView tv = getContentView().findViewById(R.id.tv_work_title);
        tv.setText(mTitle);
        getContentView().findViewById(R.id.tv_return).setOnClickListener(v->{
            requireActivity().finish();
        });
        // Delete is a two-step action: remove() runs only from the confirmation popup's click
        // listener, never from this button directly.
        getContentView().findViewById(R.id.tv_del).setOnClickListener(v->{
            PopupDelTemplateViewOption option = new PopupDelTemplateViewOption(mContext, mTitle);
            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
            option.setFitSize(true);
            option.setOnClickListener(v1 ->{
                remove();
            });
            option.showPopupWindow();
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<HomeWorkQuestionBean> items) {
        return new BaseQuickAdapter<HomeWorkQuestionBean, BaseViewHolder>(R.layout.rv_collect_work_list_item_view, items) {
            @Override
            protected void convert(BaseViewHolder helper, HomeWorkQuestionBean item) {
                // Binds one row each time the RecyclerView recycles its views, so every listener
                // set below captures the item currently shown.
                helper.setText(R.id.tv_position, item.getQuestionnum());
                ImageLoadUtils.displayRound(((ImageView) helper.getView(R.id.iv_crop)), item.getQuestionurl());
                // An iscollect of "10" shows icon_collection, and any other value, null included,
                // shows icon_collectioned; setCollect flips the value between "10" and "20", so
                // the icon follows.
                if ("10".equals(item.getIscollect())) {
                    helper.setImageResource(R.id.iv_collection, R.drawable.icon_collection);
                } else {
                    helper.setImageResource(R.id.iv_collection, R.drawable.icon_collectioned);
                }
                helper.getView(R.id.ll_collection).setOnClickListener(v->{
                   setCollect(item);
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery gets a one-image list and start index 0, so only this row's
                        // question image is shown.
                        List<ImageBean> works = new ArrayList<>();
                        works.add(new ImageBean(item.getQuestionurl()));
                        Navigate.Companion.gotoImageGalleryActivity(0, works);
                    }
                });
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshlayout) {
        getHomeWorkTemplate();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshlayout, int start) {

    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // The divider colour is the basic library's line_color resource.
        return new RecycleViewDivider(mContext, 1, 0, 0, 0, this.getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    private void getHomeWorkTemplate() {
        DefaultSubscriber<BaseResponse<HomeWorkBean>> subscriber = new DefaultSubscriber<BaseResponse<HomeWorkBean>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkBean> response) {
                HomeWorkBean workBean = response.getData();
                ArrayList<HomeWorkQuestionBean> items = workBean.getQuestions();
                updateList(items, true);
                finishLoadMoreNoMoreData();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
                finishLoadMoreNoMoreData();
            }

        };
        addDisposableObserver(subscriber);

        // The template is looked up by class id, template id and subject together.
        JSONObject params = new JSONObject();
        try {
            params.put("clsid", mClsid);
            params.put("htid", mHtid);
            params.put("subject", mSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_GETHOMEWORKTEMPLATE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Deletes the template by its id alone; on success a toast is shown and the host activity is
     * finished, so the user leaves the deleted template's screen.
     */
    private void remove() {
        DefaultSubscriber<BaseResponse<BaseResponse>> subscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> data) {
                ToastUtils.showShort("删除作业模板成功！");
                requireActivity().finish();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
                PopupDelTemplateTipsViewOption option = new PopupDelTemplateTipsViewOption(mContext);
                option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                option.setFitSize(true);
                option.setOnClickListener(v1 ->{
                });
                option.showPopupWindow();
            }

        };
        addDisposableObserver(subscriber);

        JSONObject params = new JSONObject();
        try {
            params.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_REMOVEHOMEWORKTEMPLATE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Asks the server to set the opposite status and changes the local item only after a reply
     * with code 1.
     */
    private void setCollect(HomeWorkQuestionBean item) {
        DefaultSubscriber<BaseResponse<BaseResponse>> subscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> response) {
                // For example, with iscollect "10" the request carries status "20"; a reply with
                // code 1 sets the item to "20", and the rebind shows icon_collectioned.
                if (response.getCode() == 1) {
                    item.setIscollect("10".equals(item.getIscollect()) ? "20" : "10");
                    // Redraws every row through the adapter, because only the item object was
                    // changed.
                    notifyDataSetChanged();
                }
                // The server message is shown whether or not the code was 1.
                ToastUtils.showShort(response.getMsg());
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }

        };
        addDisposableObserver(subscriber);

        JSONObject params = new JSONObject();
        try {
            params.put("qtid", item.getQtid());
            // This must compute the same toggled value as the success handler, or the local icon
            // and the server state would diverge.
            params.put("status", "10".equals(item.getIscollect()) ? "20" : "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_COLLECT)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

}
