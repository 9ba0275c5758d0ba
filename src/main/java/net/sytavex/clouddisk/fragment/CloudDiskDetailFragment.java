/*
 * Shows the contents of one folder of a cloud-disk class (clsid), with subfolders and files in one
 * list, and lets the user open, delete or move each entry. The arguments from newInstance are read
 * in onLazyInitView. Refresh and load-more both call getData, which posts the folder, class, sort
 * type and the offset from getStart() and passes folders followed by files to updateList. Tapping
 * a folder pushes a new instance of this fragment for that folder. Moving a file opens
 * MoveFileActivity, and onActivityResult removes the moved row here and asks the hosting
 * ICloudDiskDetailParent to refresh the target folder.
 */
package net.sytavex.clouddisk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.activity.ICloudDiskDetailParent;
import net.sytavex.clouddisk.activity.MoveFileActivity;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.base.BaseCloudDiskDetailFragment;
import net.sytavex.clouddisk.bean.CloudDiskFile;
import net.sytavex.clouddisk.bean.CloudDiskFileWithFolder;
import net.sytavex.clouddisk.bean.DiskFile;
import net.sytavex.clouddisk.bean.DiskFolder;
import net.sytavex.clouddisk.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li><b>@all：</b>网盘资源详情</li>
 */

public class CloudDiskDetailFragment extends BaseCloudDiskDetailFragment<CloudDiskFile> {

    /**
     * Id of the folder this instance lists; CloudDiskFragment opens a class with 0, and deeper
     * levels get the id of the tapped folder. It stays at its default until getIntentData runs.
     */
    private int folderid;
    /**
     * Sent as "sorttype" with every list request; starts as time order and is changed only by
     * sortByTime and sortByName.
     */
    private String sorttype = SORT_BY_TIME;
    private int clsid;
    private String title;

    /**
     * Packs the arguments into a Bundle whose keys must match the ones read back in getIntentData.
     * Also used by the folder row click to open a child folder with the same clsid.
     */
    public static ISupportFragment newInstance(int folderid, int clsid, String title) {
        BaseSupportFragment detailFragment = new CloudDiskDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("folderid", folderid);
        bundle.putInt("clsid", clsid);
        bundle.putString("title", title);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getIntentData();
    }

    /**
     * Copies the arguments into fields, then schedules the parent's title update with post rather
     * than calling it directly, so it runs on a later main-thread pass. getParent() casts the
     * activity, so a host that does not implement ICloudDiskDetailParent fails with
     * ClassCastException when the posted task runs.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        folderid = bundle.getInt("folderid");
        clsid = bundle.getInt("clsid");
        title = bundle.getString("title");
        post(new Runnable() {
            @Override
            public void run() {
                getParent().updateTitle();
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<CloudDiskFile> list) {
        return new MultiItemQuickAdapter(list);
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        // Refresh and load-more send the same request. The start argument is ignored because the
        // offset comes from getStart().
        getData();
    }

    /**
     * Uses the same request as refresh; the start parameter is not used here either.
     */
    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        getData();
    }


    /**
     * The sort type is stored before autoRefresh so the request built by the next getData carries
     * it. sortByName works the same way.
     */
    @Override
    public void sortByTime() {
        sorttype = SORT_BY_TIME;
        autoRefresh();
    }

    @Override
    public void sortByName() {
        sorttype = SORT_BY_NAME;
        autoRefresh();
    }

    @Override
    public void refresh() {
        autoRefresh();
    }


    /**
     * After a successful re-login the folder is reloaded through the same autoRefresh path as a
     * manual refresh.
     */
    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        autoRefresh();
    }

    /**
     * Builds the list request body. "keyword" is always empty, so the request is a plain listing
     * of folderid inside clsid, paged by getStart().
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", "");
            jsonObject.put("start", getStart());
            jsonObject.put("folderid", folderid);
            jsonObject.put("clsid", clsid);
            jsonObject.put("sorttype", sorttype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<CloudDiskFileWithFolder>> subscriber = new DefaultSubscriber<BaseResponse<CloudDiskFileWithFolder>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<CloudDiskFileWithFolder> baseResponse) {
                // Folders are added before files, so folders always come first. Example: 2 folders
                // and 3 files give 5 rows, with the folders at positions 0 and 1. A null list is
                // skipped. The response's total is passed on with the rows for paging.
                List<CloudDiskFile> cloudDiskFiles = new ArrayList<>();
                CloudDiskFileWithFolder folderWithFile = baseResponse.getData();
                List<DiskFolder> folder = folderWithFile.getFolder();
                List<DiskFile> file = folderWithFile.getData();
                if (folder != null) {
                    cloudDiskFiles.addAll(folder);
                }
                if (file != null) {
                    cloudDiskFiles.addAll(file);
                }
                updateList(cloudDiskFiles, baseResponse.getTotal());
            }

            // On failure the refresh and load-more indicators are stopped so the list does not
            // stay in a loading state.
            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
                finishAllRefreshState();
            }
        };
        // The subscriber is registered with the base fragment before it is subscribed to the
        // request.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CLASS_FILE_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<CloudDiskFileWithFolder>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Chooses each row's layout from the item's type and binds it by type. It is an inner class,
     * so its click handlers read the fragment's folderid and clsid and call start,
     * startActivityForResult and removeFile.
     */
    private class MultiItemQuickAdapter extends BaseMultiItemQuickAdapter<CloudDiskFile, BaseViewHolder> {

        public MultiItemQuickAdapter(List<CloudDiskFile> data) {
            super(data);
            // 10: folder, 11: file, 12: unknown
            addItemType(CloudDiskFile.TYPE_FOLDER, R.layout.cl_item_folder);
            addItemType(CloudDiskFile.TYPE_FILE, R.layout.cl_item_file);
            addItemType(CloudDiskFile.TYPE_OTHER, R.layout.cl_item_unknow);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloudDiskFile item) {
            // Rows are bound by view type. TYPE_OTHER rows get no data or listeners and show the
            // unknown-item layout as it is.
            switch (helper.getItemViewType()) {
                case CloudDiskFile.TYPE_FOLDER:
                    // The cast depends on folder-type items being DiskFolder objects, as built in
                    // onSafeNext; the TYPE_FILE branch depends on DiskFile in the same way.
                    DiskFolder diskFolder = (DiskFolder) item;
                    helper.setText(R.id.name, diskFolder.getName());
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pushes a new detail fragment for the tapped folder with the same
                            // class and the folder's name as its title; back navigation returns to
                            // this level.
                            start(newInstance(diskFolder.getFolderid(), clsid, diskFolder.getName()));
                        }
                    });
                    SwipeMenuView swipeMenuView = helper.getView(R.id.sw);
                    // The swipe menu is closed before the confirmation dialog opens, so the row is
                    // not left open behind the dialog.
                    helper.getView(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeMenuView.quickClose();
                            deleteFolder(diskFolder);
                        }
                    });
                    break;
                case CloudDiskFile.TYPE_FILE:
                    DiskFile diskFile = (DiskFile) item;
                    helper.setText(R.id.name, diskFile.getTitle());
                    // The update time string is parsed to milliseconds and then formatted again
                    // with TimeUtils' default pattern.
                    helper.setText(R.id.desc, TimeUtils.millis2String(TimeUtils.string2Millis(diskFile.getUpdatetime())));
                    helper.setImageResource(R.id.cover, CommonUtils.getDrawableByExtension(diskFile.getExtension()));
                    SwipeMenuView swipeMenuFile = helper.getView(R.id.sw);
                    View btMove = helper.getView(R.id.bt_move);
                    btMove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeMenuFile.quickClose();
                            // Passes the current folder, class and resource id. Because the
                            // fragment's own startActivityForResult is used, the result comes back
                            // to this fragment's onActivityResult under REQUEST_MOVE_FILE.
                            Intent intent = new Intent(getActivity(), MoveFileActivity.class);
                            intent.putExtra("folderid", folderid);
                            intent.putExtra("clsid", clsid);
                            intent.putExtra("resid", diskFile.getResid());
                            startActivityForResult(intent, ConstantRequest.REQUEST_MOVE_FILE);
                        }
                    });
                    helper.getView(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeMenuFile.quickClose();
                            deleteFile(diskFile);
                        }
                    });
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extension is lowercased so that, for example, "PDF" matches
                            // "pdf". Office and PDF types, images, mp3 and mp4 each go to their
                            // own preview helper. Any other extension, such as "xls" or "zip",
                            // only shows a read-error toast.
                            String extension = diskFile.getExtension().toLowerCase();
                            switch (extension) {
                                case "doc":
                                case "pdf":
                                case "ppt":
                                case "docx":
                                case "pptx": {
                                    // The numeric resid is passed to the helpers as a string by
                                    // appending "".
                                    ResItemClickHelper.getPreviewResourceUrl(getActivity(), diskFile.getResid() + "", diskFile.getTitle());
                                }
                                break;
                                case "jpg":
                                case "png":
                                case "jpeg": {
                                    ResItemClickHelper.getPreviewImgUrl(getActivity(), diskFile.getResid() + "", diskFile.getTitle());
                                }
                                break;
                                case "mp3": {
                                    ResItemClickHelper.getPreviewMP3Url(getActivity(), diskFile.getResid() + "", diskFile.getTitle());
                                }
                                break;
                                case "mp4": {
                                    ResItemClickHelper.getPreviewVideoUrl(getActivity(), diskFile.getResid() + "", diskFile.getTitle());
                                }
                                break;
                                default: {
                                    ToastUtils.showShort(R.string.res_read_error);
                                }
                            }
                        }
                    });
                    break;
                case CloudDiskFile.TYPE_OTHER:
                    break;
            }
        }

        /**
         * Asks for confirmation, then posts folderid, clsid and resid to DELETE_FILE. The dialog
         * closes right away, without waiting for the reply. The row is removed from the list only
         * when the server's reply reaches onSafeNext; on failure the row stays.
         */
        private void deleteFile(DiskFile diskFile) {
            MaterialDialogUtils.warnNoTitle(getActivity(), getSafeString(R.string.ensure_to_delete_this_file), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("folderid", folderid);
                        jsonObject.put("clsid", clsid);
                        jsonObject.put("resid", diskFile.getResid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Rx2AndroidNetworking.post(CloudDiskApiConstant.DELETE_FILE)
                            .addJSONObjectBody(jsonObject)
                            .build()
                            .getParseObservable(new TypeToken<BaseResponse>() {
                            })
                            .compose(RxSchedulers.io_main())
                            .subscribe(new DefaultSubscriber<BaseResponse>(getActivity(), true) {
                                @Override
                                protected void onSafeNext(BaseResponse o) {
                                    removeFile(diskFile);
                                }
                            });
                    dialog.dismiss();
                }
            });
        }

        /**
         * Same flow as deleteFile, but "folderid" carries the id of the folder being deleted, not
         * the folder being shown, and no resid is sent. On success the folder's row is removed
         * locally.
         */
        private void deleteFolder(DiskFolder diskFolder) {
            MaterialDialogUtils.warnNoTitle(getActivity(), getSafeString(R.string.ensure_to_delete_this_folder), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("folderid", diskFolder.getFolderid());
                        jsonObject.put("clsid", clsid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Rx2AndroidNetworking.post(CloudDiskApiConstant.DELETE_FOLDER)
                            .addJSONObjectBody(jsonObject)
                            .build()
                            .getParseObservable(new TypeToken<BaseResponse>() {
                            })
                            .compose(RxSchedulers.io_main())
                            .subscribe(new DefaultSubscriber<BaseResponse>(getActivity(), true) {
                                @Override
                                protected void onSafeNext(BaseResponse o) {
                                    removeFile(diskFolder);
                                }
                            });
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void initView(View v) {

    }

    /*获取排序类型*/
    @Override
    public String getSortType() {
        return sorttype;
    }

    /*获取文件夹id*/
    @Override
    public int getFolderId() {
        return folderid;
    }

    /*获取标题*/
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Reloads only when the given id is the folder this instance shows; any other id is ignored.
     * Example: after a move into folder 7, only an instance with folderid 7 reloads.
     */
    @Override
    public void refreshByFolderId(int folderid) {
        if (this.folderid == folderid) {
            autoRefresh();
        }
    }

    /**
     * Casts the host activity on each call, so it depends on the fragment being attached to an
     * ICloudDiskDetailParent.
     */
    private ICloudDiskDetailParent getParent() {
        return (ICloudDiskDetailParent) getActivity();
    }

    /**
     * Finds file rows whose resid matches and removes them locally without a network call. Folder
     * rows are skipped because only DiskFile has a resid. Nothing happens when the list is null.
     */
    private void removeFileByResId(int resid) {
        List<CloudDiskFile> allDataList = getItemList();
        if (allDataList != null) {
            for (int i = 0; i < allDataList.size(); i++) {
                CloudDiskFile cloudDiskFile = allDataList.get(i);
                if (cloudDiskFile instanceof DiskFile) {
                    if (resid == ((DiskFile) cloudDiskFile).getResid()) {
                        removeFile(cloudDiskFile);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Handles only a successful move result that carries data. Example: resid 42 moved from folder
     * 0 to folder 5. An instance showing folder 0 removes row 42 locally, then the parent is asked
     * to refresh folder 5. The source and target ids default to -1 and resid to 0 when an extra is
     * missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantRequest.REQUEST_MOVE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            int folderid = data.getIntExtra("folderid", -1);
            int targetfolderid = data.getIntExtra("targetfolderid", -1);
            int resid = data.getIntExtra("resid", 0);

            if (this.folderid == folderid) {
                removeFileByResId(resid);
            }
            getParent().refreshByFolderId(targetfolderid);
        }
    }
}
