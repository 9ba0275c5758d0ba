/*
 * Runs a keyword search over one class's cloud-disk storage and shows the matching folders and
 * files in a paged list. The class id comes from the launching intent. Each search stores the
 * keyword and posts it to the file-list endpoint, and loadMore and reLoginSuccess repeat that same
 * request with the stored keyword. Each response is flattened into folders followed by files and
 * passed to the base activity's updateList. Tapping a file row picks a preview helper by the
 * file's extension.
 */
package net.sytavex.clouddisk.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSearchActivity;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.base.BaseCloudDiskDetailFragment;
import net.sytavex.clouddisk.bean.CloudDiskFile;
import net.sytavex.clouddisk.bean.CloudDiskFileWithFolder;
import net.sytavex.clouddisk.bean.DiskFile;
import net.sytavex.clouddisk.bean.DiskFolder;
import net.sytavex.clouddisk.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseSearchActivity {

    private int clsid;
    /**
     * Last submitted search text; getData reads it, so loadMore and reLoginSuccess reuse the term
     * from the most recent search call.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    private void getIntentData() {
        // The field's own value is passed as the default, so clsid stays 0 when the intent has no
        // "clsid" extra.
        clsid = getIntent().getIntExtra("clsid",clsid);
    }
    @Override
    protected void search(String msg) {
        keyword = msg;
        showLoading();
        getData();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List data) {
        return new MultiItemQuickAdapter(data);
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int total) {
        getData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        showLoading();
        getData();
    }

    /**
     * The offset comes from the base class's getStart, folderid is fixed at 0 and sorting at
     * SORT_BY_TIME ("10"). A JSONException is only printed, and the request is still sent with
     * whatever fields were put before it.
     */
    private void getData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("keyword", keyword);
            jo.put("start", getStart());
            jo.put("folderid",0);
            jo.put("clsid",clsid);
            jo.put("sorttype",BaseCloudDiskDetailFragment.SORT_BY_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<CloudDiskFileWithFolder>> subscriber = new  DefaultSubscriber<BaseResponse<CloudDiskFileWithFolder>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<CloudDiskFileWithFolder> response) {
                // Folders are added before files, so they lead the list; a null list from the
                // server is skipped rather than added.
                List data = new ArrayList();
                CloudDiskFileWithFolder dbLists = response.getData();
                List<DiskFolder> folder = dbLists.getFolder();
                List<DiskFile> lists = dbLists.getData();
                if (folder != null) {
                    data.addAll(folder);
                }
                if (lists != null) {
                    data.addAll(lists);
                }
                SearchActivity.this.updateList(data, response.getTotal());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // On failure updateList is never reached, so finishAllRefreshState is called after
                // the base handler instead.
                SearchActivity.this.finishAllRefreshState();
            }
        };
        // The subscriber is registered with addDisposableObserver before subscribe is called, so
        // it is handed to the activity before any result can arrive.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CLASS_FILE_LIST)
                .addJSONObjectBody(jo)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<CloudDiskFileWithFolder>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so that leaving the search screen uses the fade
        // animations.
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }


    /**
     * Maps each type code to a row layout. The TYPE_OTHER layout is inflated but left unbound,
     * because convert's switch has no case for it.
     */
    private class MultiItemQuickAdapter extends BaseMultiItemQuickAdapter<CloudDiskFile, BaseViewHolder> {

        public MultiItemQuickAdapter(List<CloudDiskFile> data) {
            super(data);
            addItemType(CloudDiskFile.TYPE_FOLDER, R.layout.cl_item_folder);
            addItemType(CloudDiskFile.TYPE_FILE, R.layout.cl_item_file);
            addItemType(CloudDiskFile.TYPE_OTHER, R.layout.cl_item_unknow);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloudDiskFile item) {
            // The view type comes from the item's getItemType, and DiskFile returns TYPE_FILE, so
            // the casts below depend on that mapping staying in step.
            switch (helper.getItemViewType()) {
                case CloudDiskFile.TYPE_FILE:
                    DiskFile file = (DiskFile) item;
                    helper.setText(R.id.name, file.getTitle());
                    // The server's update time string is parsed to milliseconds and formatted
                    // back, so every row shows the same date format.
                    String time = TimeUtils.millis2String(TimeUtils.string2Millis(file.getUpdatetime()));
                    helper.setText(R.id.desc, time);
                    helper.setImageResource(R.id.cover,CommonUtils.getDrawableByExtension(file.getExtension()));
                    SwipeMenuView fileSwipeView = helper.getView(R.id.sw);
                    // Swiping is turned off for search results, so the swipe menu in the shared
                    // row layout cannot be opened here.
                    fileSwipeView.setSwipeEnable(false);
                    fileSwipeView.setLeftSwipe(false);
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lower-casing lets "JPG" and "jpg" take the same branch. The video
                            // helper gets the class id and the numeric resid; the other helpers
                            // get resid as a string.
                            String extension = file.getExtension().toLowerCase();
                            switch (extension){
                                case "png":
                                case "jpg":
                                case "jpeg":
                                    ResItemClickHelper.getPreviewImgUrl(SearchActivity.this,file.getResid()+ "", file.getTitle());
                                    break;
                                case "docx":
                                case "doc":
                                case "ppt":
                                case "pdf":
                                    ResItemClickHelper.getPreviewResourceUrl(SearchActivity.this,file.getResid()+ "", file.getTitle());
                                    break;
                                case "mp4":
                                    ResItemClickHelper.getStuCloudDiskPreviewVideoUrl(SearchActivity.this, clsid, file.getResid(), file.getTitle());
                                    break;
                                case "mp3":
                                    ResItemClickHelper.getPreviewMP3Url(SearchActivity.this,file.getResid()+ "", file.getTitle());
                                    break;
                                default:
                                    ToastUtils.showShort(R.string.res_read_error);
                                    break;
                            }
                        }
                    });

                    break;
                case CloudDiskFile.TYPE_FOLDER:
                    DiskFolder folder = (DiskFolder) item;
                    helper.setText(R.id.name, folder.getName());
                    SwipeMenuView folderSwipeView = helper.getView(R.id.sw);
                    folderSwipeView.setSwipeEnable(false);
                    folderSwipeView.setLeftSwipe(false);
                    break;
            }
        }
    }

    @Override
    protected boolean canRefresh() {
        // Pull-to-refresh is off for this screen, which is why refresh below is empty; results
        // change only through search, loadMore or a re-login.
        return false;
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {

    }
}
