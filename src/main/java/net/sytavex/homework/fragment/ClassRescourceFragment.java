/*
 * Pages through the class's resources or micro lessons (chosen by createFlag) and shows them in a
 * refreshable list, letting the user tick items for the homework being arranged. Each load posts a
 * JSON body whose "start" is kPage to an endpoint picked from the folder level and createFlag. It
 * then marks items already chosen and, on a fresh load, puts a folder row first. Ticked ids go
 * straight into a list owned by ArrangeWorkActivity, so the choices survive moving between levels.
 * Level 0 is the root, and its folder row opens a new instance at level 1 for favourites, whose
 * folder row pops back.
 */
package net.sytavex.homework.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.homework.IMyFile;
import com.bilibili.basicbean.homework.ResourceBean;
import com.bilibili.basicbean.img.ImageBean;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportRefreshFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.activity.ArrangeWorkActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级资源
 */
public class ClassRescourceFragment extends BaseSupportRefreshFragment<ResourceBean> implements IHomeworkFragment {
    /**
     * Declared as Object although it holds the simple class name.
     */
    private static final Object TAG = ClassRescourceFragment.class.getSimpleName();
    /**
     * Set in getArgumentData by casting the host, so this page must be hosted by
     * ArrangeWorkActivity.
     */
    private ArrangeWorkActivity activity;
    /**
     * 当前目录层级，0 为最上层
     */
    private int preLevel;

    /*
     * list 是微课或者资源列表
     */
    private List<String> list;

    /**
     * createFlag 标记是否为微课
     * createFlag = 30 代表请求微课接口
     * createFlag!= 30  代表请求资源列表接口
     */
    private String createFlag;

    /*
     * url 请求的路径
     */
    private String url;


    /**
     * Level and flag travel in the arguments under "tag_level" and "tag_string", so they are
     * restored when the system recreates the fragment.
     */
    public static IHomeworkFragment newInstance(int preLevel, String createFlag) {
        ClassRescourceFragment fragment = new ClassRescourceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_level", preLevel);
        bundle.putString("tag_string", createFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Arguments are read before super.initView so that preLevel, createFlag and list are
        // already set for whatever base-class setup runs next.
        getArgumentData();
        super.initView(view);
    }

    private void getArgumentData() {
        activity = (ArrangeWorkActivity) getActivity();
        Bundle arguments = getArguments();
        // Falls back to the field's current value, which is 0 on a new instance, when "tag_level"
        // is absent.
        preLevel = arguments.getInt("tag_level", preLevel);
        createFlag = arguments.getString("tag_string");
        // 根据 createFlag 取得已选集合
        if (Constant.WORK_WK.equals(createFlag)) {
            // The same list object the activity holds, not a copy, so adds and removes in the
            // checkbox listener change the activity's selection directly.
            list = activity.wkList;
        } else {
            list = activity.reList;
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // The layout depends on the view type, which ItemViewType takes from the bean's file type:
        // folder row, resource row, or a default row for any other value.
        RecycleviewViewHolder holder;
        switch (viewType) {
            case IMyFile.MY_FILE_TYPE_FOLDER:
                holder = new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_rescource_folder));
                break;
            case IMyFile.MY_FILE_TYPE_RES:
                holder = new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_rescource));
                break;
            default:
                holder = new RecycleviewViewHolder(inflateContentView(R.layout.ho_item_default));
                break;
        }
        return holder;
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        ResourceBean bean = (ResourceBean) data;
        // Rows of any other file type get the default layout and nothing is bound to them.
        int fileType = bean.getFileType();
        switch (fileType) {
            case IMyFile.MY_FILE_TYPE_FOLDER:
                showFolderDetail(recycleviewViewHolder, bean);
                break;
            case IMyFile.MY_FILE_TYPE_RES:
                showResDetail(recycleviewViewHolder, bean);
                break;
        }
    }

    @Override
    public void loadListData() {
        JSONObject json = new JSONObject();
        // Fills the body and also sets url, so it must run before the post below reads url.
        setReruest(json);
        DefaultSubscriber<BaseResponse<List<ResourceBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<ResourceBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<ResourceBean>> t) {
                List<ResourceBean> rescourceBeanList = t.getData();
                if (rescourceBeanList != null && rescourceBeanList.size() > 0) {
                    // kPage advances by the number of items received and is sent as "start" next
                    // time, making it an item offset. For example, two pages of 20 take it from 0
                    // to 40.
                    kPage += rescourceBeanList.size();
                    selectData(rescourceBeanList);
                }
                // On any refresh other than load-more, a folder row is put at index 0, even when
                // the server returned nothing. An empty first page therefore still shows the one
                // folder row.
                if (_RefreshState != RefreshStateType.LS_LoadMore) {
                    if (rescourceBeanList == null) {
                        rescourceBeanList = new ArrayList<>();
                    }
                    addStartData(rescourceBeanList);
                }
                setListData((ArrayList<ResourceBean>) rescourceBeanList);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };
        // Registers the subscriber with the base class before subscribing, so its disposal is
        // managed there.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(url)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ResourceBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void setReruest(JSONObject json) {
        try {
            json.put("start", kPage);
            // Only level 1 sends "type" and uses the favourites endpoint. Level 0, and any level
            // above 1, picks the micro-lesson or resource endpoint from createFlag. For example,
            // level 0 with Constant.WORK_WK posts {"start": kPage} to API_WEIKE_LIST.
            if (preLevel == 1) {//层级为 1 时查看“我的收藏”目录
                url = HomeWorkApiConstant.API_FAVOURITE_LIST;
                json.put("type", createFlag);
            } else {
                if (Constant.WORK_WK.equals(createFlag)) {
                    url = HomeWorkApiConstant.API_WEIKE_LIST;
                } else {
                    url = HomeWorkApiConstant.API_HOMEWORK_RESOURCELIST;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 进入下一层目录
     */
    private void moveRes() {
        // The child keeps the same createFlag and goes one level deeper. It is loaded into
        // R.id.ll_root, the container that level 1's "superior" row later pops back from.
        ClassRescourceFragment fragment = (ClassRescourceFragment) ClassRescourceFragment.newInstance(preLevel + 1, createFlag);
        loadRootFragment(R.id.ll_root, fragment);
    }


    private void addStartData(List<ResourceBean> rescourceBeanList) {
        // The placeholder carries only the folder file type, so showFolderDetail fills its label
        // and icon from preLevel rather than from the bean.
        ResourceBean bean = new ResourceBean();
        bean.setFileType(IMyFile.MY_FILE_TYPE_FOLDER);
        rescourceBeanList.add(0, bean);
    }

    /*
     * 选中状态
     */
    private void selectData(List<ResourceBean> rescourceBeanList) {
        for (int i = 0; i < rescourceBeanList.size(); i++) {
            ResourceBean bean = rescourceBeanList.get(i);
            String resid = bean.getResid();
            // Each bean is checked against the shared selection, and the first match sets choose
            // to true. If the selection list is empty, the inner loop never runs and every bean
            // keeps the choose value it arrived with.
            for (int j = 0; j < list.size(); j++) {
                if (resid.equals(list.get(j))) {
                    bean.setChoose(true);
                    break;
                } else {
                    bean.setChoose(false);
                }
            }
        }
    }

    @Override
    public int ItemViewType(int position) {
        return _dataSource.get(position).getFileType();
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, 1, 2
                , 30, 0
                , getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    ///////////////////////////////////////////////
    //
    // 视图
    //
    ///////////////////////////////////////////////

    /*
     * 我的收藏 / 上层目录
     */
    private void showFolderDetail(RecycleviewViewHolder viewHolder, ResourceBean _bean) {
        // At the root this row reads as "my keep" and opens the next level; at deeper levels it
        // reads as "superior" and pops this fragment.
        if (preLevel == 0) {
            viewHolder.setText(R.id.tv_folder_name, getString(R.string.my_keep));
            viewHolder.setImageResource(R.id.iv_logo, R.mipmap.keep_icon);
        } else {
            viewHolder.setText(R.id.tv_folder_name, getString(R.string.superior));
            viewHolder.setImageResource(R.id.iv_logo, R.mipmap.res_back);
        }
        viewHolder.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preLevel == 0) {
                    moveRes();
                } else {
                    pop();
                }
            }
        });
    }

    /**
     * 资源文件
     */
    private void showResDetail(RecycleviewViewHolder viewHolder, ResourceBean _bean) {
        viewHolder.setText(R.id.tv_name, _bean.getTitle());
        // The creation time string is parsed to a date and shown as year-month-day only.
        viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(TimeUtil.toDate(_bean.getCreatetime()).getTime(), TimeUtil.dateFormatYMD));
        viewHolder.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(_bean.getExtension()));
        CheckBox checkBox = (CheckBox) viewHolder.findViewById(R.id.cb_select);
        // Clearing the listener before setChecked stops a recycled row from firing the previous
        // bean's listener and changing the wrong selection.
        checkBox.setOnCheckedChangeListener(null);// 取消之前的监听器
        checkBox.setChecked(_bean.isChoose());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Updates both the shared id list and the bean flag, so the tick survives
                    // rebinding and reloads (selectData reads the list). The activity is then
                    // asked to refresh its count.
                    list.add(_bean.getResid());
                    _bean.setChoose(true);
                } else {
                    list.remove(_bean.getResid());
                    _bean.setChoose(false);
                }
                activity.getListSize();
            }
        });
        viewHolder.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_bean == null) return;
                // The extension is lower-cased first, so "JPG" and "jpg" open the same image
                // preview. Extensions not listed below only show a read-error toast.
                String extension = _bean.getExtension().toLowerCase();
                switch (extension) {
                    case "jpg":
                    case "png":
                    case "jpeg":
                        // `+ ""` turns the resource id into the String the helper takes.
                        ResItemClickHelper.getPreviewImgUrl(requireActivity(), _bean.getResid() + "", _bean.getTitle());
                        break;
                    case "mp4":
                        ResItemClickHelper.getPreviewVideoUrl(requireActivity(), _bean.getResid() + "", _bean.getTitle());
                        break;
                    case "mp3":
                        ResItemClickHelper.getPreviewMP3Url(requireActivity(), _bean.getResid() + "", _bean.getTitle());
                        break;
                    case "doc":
                    case "docx":
                    case "pdf":
                    case "ppt":
                    case "pptx":
                        ResItemClickHelper.getPreviewResourceUrl(requireActivity(), _bean.getResid() + "", _bean.getTitle());
                        break;
                    default:
                        ToastUtils.showShort(R.string.res_read_error);
                }
            }
        });
    }

    @Override
    public List<String> getChooseClsid() {
        // This page exposes its choice through the activity's list, not through these getters,
        // which all return null.
        return null;
    }

    @Override
    public String getPublishTime() {
        return null;
    }

    @Override
    public String getHomeworkName() {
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

    @Override
    public String getEndTime() {
        return null;
    }

}
