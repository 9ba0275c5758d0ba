/*
 * Lets the user pick a destination folder for one cloud disk file and then posts the move. On
 * start it fetches the disk's whole folder tree into the folders field and loads a
 * FoldListFragment, and child listings query that tree through IMoveFileParent. A pick arrives
 * through updateTargetFolderId, which stores targetfolderid and enables the confirm button.
 * Confirm posts the source folder, disk, file and target ids, and on success returns them with
 * RESULT_OK. A target of -1 means nothing is chosen, and 0 stands for the disk's root.
 */
package net.sytavex.clouddisk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.binaryfork.spanny.Spanny;
import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.bean.DiskFolder;
import net.sytavex.clouddisk.fragment.FoldListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveFileActivity extends BaseSupportActivity implements IMoveFileParent {
    private int folderid;
    private int clsid;
    private int resid;
    private TopBar topBar;
    private SuperTextView tv_confirm;
    private AppCompatTextView tv_move_to;
    /**
     * This is -1 until a folder is picked and 0 for the root. Confirm sends the value as it stands
     * at click time.
     */
    private int targetfolderid;
    private MultipleStatusView msv;
    /**
     * 当前云盘的全部文件夹结构
     */
    private List<DiskFolder> folders;

    @Override
    protected int getLayoutResId() {
        return R.layout.cl_move_file;
    }

    @Override
    protected void initView() {
        // getIntentData comes first because the folder request and the root-entry check read clsid
        // and folderid.
        getIntentData();
        findView();
        setListeners();
        getFolders();
        // Must run after setListeners, because View.setOnClickListener makes a view clickable
        // again and would undo the setClickable(false) applied for -1.
        updateTargetFolderId(-1, "");

    }


    private void getIntentData() {
        Intent intent = getIntent();
        // folderid defaults to -1 when absent. Since only 0 counts as the root, -1 still gets the
        // extra root entry added below.
        folderid = intent.getIntExtra("folderid", -1);
        clsid = intent.getIntExtra("clsid", 0);
        resid = intent.getIntExtra("resid", 0);
    }

    private void getFolders() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clsid", clsid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<DiskFolder>>> subscriber = new DefaultSubscriber<BaseResponse<List<DiskFolder>>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<List<DiskFolder>> resp) {
                List<DiskFolder> list = resp.getData();
                // Example: with folderid 12, the fragment sees the server's top-level list plus
                // one entry with id 0 and no children. With folderid 0, it sees the server list
                // unchanged, so the file's current root cannot be picked.
                if(folderid!=0){
                    //不再当前cls的根目录中，可以加个根目录文件夹
                    DiskFolder folder = new DiskFolder();
                    folder.setFolderid(0);
                    folder.setChildren(new ArrayList<DiskFolder>());
                    folder.setName(getSafeString(R.string.move_to_root_folder));
                    list.add(folder);
                }
                folders = list;
                // The root listing is loaded only after folders is assigned, so lookups through
                // IMoveFileParent return data rather than null.
                loadRootFragment(R.id.container, FoldListFragment.newInstance(0));
                msv.showContent();
            }
        };
        addDisposableObserver(subscriber);
        //请求文件夹列表
        Rx2AndroidNetworking.post(CloudDiskApiConstant.GET_ALL_FOLDER).addJSONObjectBody(jsonObject).build().getParseObservable(new TypeToken<BaseResponse<List<DiskFolder>>>() {
        }).compose(RxSchedulers.io_main()).subscribe(subscriber);
    }

    private void setListeners() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four ids are read from fields at click time. targetfolderid is whatever the
                // last updateTargetFolderId call stored.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("folderid", folderid);
                    jsonObject.put("clsid", clsid);
                    jsonObject.put("resid", resid);
                    jsonObject.put("targetfolderid", targetfolderid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Rx2AndroidNetworking.post(CloudDiskApiConstant.MOVE_FILE).addJSONObjectBody(jsonObject).build().getParseObservable(new TypeToken<BaseResponse>() {
                }).compose(RxSchedulers.io_main()).subscribe(new DefaultSubscriber<BaseResponse>(MoveFileActivity.this, true) {
                    @Override
                    protected void onSafeNext(BaseResponse object) {

                        //跳转回去
                        ToastUtils.showShort("" + object.getMsg());
                        // Returns the same ids that were sent, so the caller can tell which file
                        // moved from which folder to which.
                        Intent intent = new Intent();
                        intent.putExtra("folderid", folderid);
                        intent.putExtra("targetfolderid", targetfolderid);
                        intent.putExtra("resid", resid);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        msv = (MultipleStatusView) findViewById(R.id.msv);
        tv_confirm = (SuperTextView) findViewById(R.id.tv_confirm);
        tv_move_to = (AppCompatTextView) findViewById(R.id.tv_move_to);
        topBar.setCenterText(getSafeString(R.string.move_file));
        msv.showLoading();
    }

    @Override
    public void onBackPressed() {
        // One remaining entry closes the activity. Otherwise back pops one level of the folder
        // picker.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 1) {
            //就剩最后一个了
            //直接finish
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public List<DiskFolder> getChildFoldersByFolderId(int folderId) {
        // Returns null before the folder request completes, which differs from the empty list
        // returned for an unknown id.
        if (folders == null)
            return null;
        //根目录
        if (folderId == 0) {
            // Id 0 returns the top-level list itself, including the added root entry when there is
            // one.
            return folders;
        }
        // Other ids search the whole tree recursively. An id that is not found yields an empty
        // list.
        return getChildFoldersByFolderId(folders, folderId);
    }

    @Override
    public void updateTargetFolderId(int folderId, String name) {
        // The id is stored before the special cases, so -1 clears the target and 0 selects the
        // root.
        this.targetfolderid = folderId;
        // For id 0 the passed name is ignored and the root directory label is shown instead.
        if (folderId == 0) {
            name = getSafeString(R.string.root_dir);
        }
        // With -1, confirm is disabled both in colour and in clickability, and the destination
        // text is cleared.
        if (folderId == -1) {
            tv_confirm.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.disable_color));
            tv_confirm.setClickable(false);
            tv_move_to.setText("");
        } else {
            tv_confirm.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_main_color));
            tv_confirm.setClickable(true);
            // Example: picking folder Docs shows the move_to text, a space, then " Docs" in the
            // main colour, so two spaces separate the label from the name.
            Spanny spanny = new Spanny(getSafeString(R.string.move_to) + " ");
            spanny.append(" " + name, new ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_main_color)));
            tv_move_to.setText(spanny);

        }
    }

    @Override
    public void restAllFolderChoose() {
        resetAll(folders);
    }

    /**
     * Depth-first: each folder's flag is cleared before its children are visited. Null or empty
     * child lists end the recursion.
     */
    private void resetAll(List<DiskFolder> folders) {
        for (int i = 0; i < folders.size(); i++) {
            DiskFolder folder = folders.get(i);
            if (folder.isChoose()) {
                folder.setChoose(false);
            }
            List<DiskFolder> children = folder.getChildren();
            if (children != null && children.size() > 0) {
                resetAll(children);
            }
        }

    }

    /**
     * Collects the children of every folder whose id matches, at any depth, into a new list. A
     * matching folder's own subtree is not searched any further. Example: for the tree A(1)
     * holding B(2), which holds C(3), id 2 returns [C] and id 9 returns [].
     */
    private List<DiskFolder> getChildFoldersByFolderId(List<DiskFolder> folders, int folderId) {
        List<DiskFolder> children = new ArrayList<>();
        if (folders == null || folders.size() <= 0) {

        } else {
            for (int i = 0; i < folders.size(); i++) {
                DiskFolder folder = folders.get(i);
                // If several folders share the id, their children are merged into one result in
                // tree order.
                if (folder.getFolderid() == folderId) {
                    //找到了，会不会出现多个folder
                    List<DiskFolder> list = folder.getChildren();
                    if (list == null)
                        list = new ArrayList<>();
                    children.addAll(list);
                } else {
                    List<DiskFolder> list = getChildFoldersByFolderId(folder.getChildren(), folderId);
                    children.addAll(list);
                }
            }
        }
        return children;
    }
}
