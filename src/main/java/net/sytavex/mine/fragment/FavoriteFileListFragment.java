/*
 * Lists the user's favourite files of one type. The user can tick rows into a selection held by
 * the host activity, which is cast to IChooseFileParent. The type comes from the arguments in
 * onLazyInitView and is sent with the start offset on each favourite-list request. It also decides
 * whether ticks go to the parent's lesson list or to its resource id list. After each tick change
 * the parent's onFileChoose is called. Tapping a row opens a preview chosen by the file extension,
 * and the header row pops this fragment.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.activity.IChooseFileParent;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.FavoriteFile;
import net.sytavex.mine.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:收藏文档列表页
 */
public class FavoriteFileListFragment extends BaseSupportRecyclerViewFragment<FavoriteFile> implements IChooseFileChild {


    /**
     * Stays null until onLazyInitView; getChooseList and getFavorite read it only after that.
     */
    private String type;

    /**
     * The type goes into the arguments Bundle so it is kept when the framework recreates the
     * fragment.
     */
    public static IChooseFileChild newInstance(String type) {
        FavoriteFileListFragment fragment = new FavoriteFileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getIntentData();
    }

    private void getIntentData() {
        // Assumes arguments exist, which holds when the fragment is built through newInstance.
        type = getArguments().getString("type");
    }

    /**
     * Maps the type to one of the parent's selection lists; add and remove below act on whatever
     * list the parent returns. For any other type it returns null, so boxes show unchecked and
     * ticks are not recorded.
     */
    private List<Integer> getChooseList() {
        switch (type) {
            case Constant.TYPE_MICRO_LESSON:
                return getParent().getChooseLessonList();
            case Constant.TYPE_RES:
                return getParent().getChooseResIdList();
            default:
                return null;
        }
    }


    @Override
    protected BaseQuickAdapter getAdapter(List<FavoriteFile> list) {
        return new BaseQuickAdapter<FavoriteFile, BaseViewHolder>(R.layout.mi_item_myfile, list) {
            @Override
            protected void convert(BaseViewHolder helper, FavoriteFile item) {
                helper.setText(R.id.tv_name, item.getTitle());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showShort("lessonFile");
                    }
                });
                CheckBox cbSelect = helper.getView(R.id.cb_select);
                helper.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(item.getExtension()));
                // The creation time string is converted to milliseconds and back to text in the
                // TimeUtils default pattern.
                helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.getCreatetime())));
                List<Integer> chooseList = getChooseList();
                // Checked state is recomputed on every bind because rows are recycled; a recycled
                // box would otherwise keep the previous item's state.
                cbSelect.setChecked(chooseList == null ? false : chooseList.contains(item.getResid()));
                cbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        List<Integer> chooseList = getChooseList();
                        if (cb.isChecked()) {
                            if (chooseList != null)
                                chooseList.add(item.getResid());
                        } else {
                            if (chooseList != null)
                                chooseList.remove((Integer) item.getResid());
                        }
                        IChooseFileParent parent = getParent();
                        // getParent returns null when the fragment is detached, so the callback is
                        // skipped then.
                        if (null != parent)
                            parent.onFileChoose();
                    }
                });
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lower-casing lets "PDF" match "pdf". Images, office documents and PDFs,
                        // mp4 and mp3 each use their own preview request; any other extension
                        // shows a read-error toast.
                        String fileType = item.getExtension().toLowerCase();
                        switch (fileType) {
                            case "jpg":
                            case "png":
                            case "jpeg":
                                ResItemClickHelper.getPreviewImgUrl(getActivity(), item.getResid() + "", item.getTitle());
                                break;
                            case "pdf":
                            case "docx":
                            case "ppt":
                            case "doc":
                            case "pptx":
                                ResItemClickHelper.getPreviewResourceUrl(getActivity(), item.getResid() + "", item.getTitle());
                                break;
                            case "mp4":
                                ResItemClickHelper.getPreviewVideoUrl(getActivity(),item.getResid()+"",item.getTitle());
                                break;
                            case "mp3":
                                ResItemClickHelper.getPreviewMP3Url(getActivity(), item.getResid() + "", item.getTitle());
                                break;
                            default:
                                ToastUtils.showShort(R.string.res_read_error);
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter baseQuickAdapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter baseQuickAdapter, RefreshLayout refreshLayout, int start) {
        getData();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No divider decoration is used for this list.
        return null;
    }


    @Override
    protected View getHeaderView() {
        // Inflated with the application context and no parent; the whole header acts as a back
        // button.
        View header = View.inflate(BaseApplication.getAppContext(), R.layout.mi_header_back, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();//返回上一级
            }
        });
        return header;
    }

    private void getData() {
        getFavorite();
    }

    private void getFavorite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There is no error override, so failures get only the default subscriber handling.
        DefaultSubscriber<BaseResponse<List<FavoriteFile>>> subscriber = new DefaultSubscriber<BaseResponse<List<FavoriteFile>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<FavoriteFile>> data) {
                List<FavoriteFile> items = data.getData();
                // Passes the page and the server total to the base class to update the adapter.
                updateList(items, data.getTotal(), false);
            }

        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.FAVORITE_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<FavoriteFile>>>() {
                })
                .compose(RxSchedulers.io_main()).subscribe(subscriber);
    }

    @Override
    public IChooseFileParent getParent() {
        // Throws ClassCastException if the host activity does not implement IChooseFileParent, and
        // returns null once the fragment is detached.
        return (IChooseFileParent) getActivity();
    }
}
