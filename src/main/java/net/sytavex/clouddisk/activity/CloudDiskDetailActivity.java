/*
 * Shows a cloud disk's folders as a stack of listing fragments, starting from a root
 * CloudDiskDetailFragment built from the intent's folderid, clsid and title. The sort popup, the
 * add-file sheet and result handling all act on whichever fragment is on top of the fragment
 * manager, which is looked up through SupportHelper at the moment it is needed. A back press pops
 * one folder level and first shows the title of the fragment below. When only one entry remains,
 * back finishes the activity. Child fragments call back through ICloudDiskDetailParent to update
 * the title or refresh every listing.
 */
package net.sytavex.clouddisk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.base.BaseCloudDiskDetailFragment;
import net.sytavex.clouddisk.fragment.CloudDiskDetailFragment;
import net.sytavex.clouddisk.popwindow.SlideFromBottomPopup;
import net.sytavex.clouddisk.popwindow.SortDiskFilePopWindow;

public class CloudDiskDetailActivity extends BaseSupportActivity implements ICloudDiskDetailParent {
    private View iv_sort;
    private View iv_add_file;
    private int folderid;
    private int clsid;
    private String title;
    private SortDiskFilePopWindow popWindow;
    private SlideFromBottomPopup bottomPopup;
    private TopBar topBar;
    private EditText et_search;

    @Override
    protected int getLayoutResId() {
        return R.layout.cl_cloud_disk_detail;
    }


    @Override
    protected void initView() {
        // The order matters. setListeners attaches to the views found by findView and sets the top
        // bar to the intent's title. The root fragment is built from folderid, clsid and title, so
        // getIntentData must run before both.
        findView();
        getIntentData();
        setListeners();
        loadRootFragment(R.id.container, CloudDiskDetailFragment.newInstance(folderid, clsid, title));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing id extras default to 0, and title stays null if it is absent.
        folderid = intent.getIntExtra("folderid", 0);
        clsid = intent.getIntExtra("clsid", 0);
        title = intent.getStringExtra("title");

    }

    private void setListeners() {
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once and reused. Its listeners look up the top fragment when
                // an option is picked, so a sort applies to the folder open at that moment, not
                // the one open when the popup was first built.
                if (popWindow == null) {
                    popWindow = new SortDiskFilePopWindow(CloudDiskDetailActivity.this);
                    popWindow.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
                    popWindow.setOffsetY((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px20));
                    popWindow.setOffsetX(iv_sort.getWidth() - getSafeDimen(R.dimen.px30));
                    popWindow.setOnCheckListener(new SortDiskFilePopWindow.OnCheckListener() {
                        @Override
                        public void onSortByTime() {
                            BaseCloudDiskDetailFragment fragment = getTopFragment();
                            if (fragment != null) {
                                fragment.sortByTime();
                            }
                        }

                        @Override
                        public void onSortByName() {
                            BaseCloudDiskDetailFragment fragment = getTopFragment();
                            if (fragment != null) {
                                fragment.sortByName();
                            }
                        }
                    });
                }
                // The check is resynced on every open because each stacked fragment keeps its own
                // sort type. Name maps to index 1 and time to index 0, and any other value leaves
                // the previous check in place.
                String sortType = getTopFragment().getSortType();
                if (sortType.equals(BaseCloudDiskDetailFragment.SORT_BY_NAME)) {
                    popWindow.check(1);
                } else if (sortType.equals(BaseCloudDiskDetailFragment.SORT_BY_TIME)) {
                    popWindow.check(0);
                }
                popWindow.showPopupWindow(iv_sort);
            }
        });
        iv_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is built once. The order of the list fixes the positions handled
                // below: 0 adds a file and 1 creates a folder.
                if (bottomPopup == null) {
                    bottomPopup = new SlideFromBottomPopup(CloudDiskDetailActivity.this);
                    List<String> list = new ArrayList<>();
                    list.add(getSafeString(R.string.add_file));
                    list.add(getSafeString(R.string.create_new_folder));
                    bottomPopup.setListData(list);
                    bottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (position) {
                                case 0:
                                    // The chooser gets the folder id of the current top fragment,
                                    // not the initial folderid, so files land in the folder being
                                    // viewed.
                                    Navigate.Companion.gotoChooseCloudDiskFileActivity(CloudDiskDetailActivity.this, ConstantRequest.REQUEST_CHOOSE_MYFILE, getTopFragment().getFolderId(), clsid);
                                    break;
                                case 1:
                                    // Opens the name-input screen with the top fragment's folder
                                    // as parent. A RESULT_OK under REQUEST_GET_TEXT then refreshes
                                    // the listing in onActivityResult.
                                    Intent intent = new Intent(CloudDiskDetailActivity.this, CreateCloudDiskFolderActivity.class);
                                    intent.putExtra("title", getSafeString(R.string.create_new_folder));
                                    intent.putExtra("parentid", getTopFragment().getFolderId());
                                    intent.putExtra("clsid", clsid);
                                    startActivityForResult(intent, ConstantRequest.REQUEST_GET_TEXT);
                                    break;
                            }
                            // The sheet is dismissed after any item click, including positions
                            // that have no case.
                            bottomPopup.dismiss();
                        }
                    });
                }
                bottomPopup.showPopupWindow();
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CloudDiskDetailActivity.this, SearchActivity.class);
                intent.putExtra("clsid", clsid);
                startActivity(intent);
            }
        });
        // The initial title comes from the intent. Later changes go through updateTitle and
        // updatePreFolderTitle.
        topBar.setCenterText(title);

    }

    /**
     * The cast assumes every fragment the manager reports as top is a BaseCloudDiskDetailFragment.
     */
    private BaseCloudDiskDetailFragment getTopFragment() {
        return (BaseCloudDiskDetailFragment) SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /**
     * Returns the fragment just below the top, which is the one that becomes visible after a pop.
     */
    private BaseCloudDiskDetailFragment getPreFragment() {
        BaseCloudDiskDetailFragment topFrgment = (BaseCloudDiskDetailFragment) SupportHelper.getTopFragment(getSupportFragmentManager());
        return (BaseCloudDiskDetailFragment) SupportHelper.getPreFragment(topFrgment);
    }


    private void findView() {
        iv_sort = findViewById(R.id.iv_sort);
        iv_add_file = findViewById(R.id.iv_add_file);
        topBar = (TopBar) findViewById(R.id.topBar);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    public void onBackPressed() {
        // When only one back stack entry remains, back closes the activity instead of popping that
        // entry.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 1) {
            //就剩最后一个了
            //直接finish
            finish();
        } else {
            //更新下Title
            updatePreFolderTitle();
            super.onBackPressed();
        }
    }

    /**
     * Reads the title from the fragment below the top, so it must run before the pop. If it ran
     * afterwards, it would show the title from two levels down.
     */
    private void updatePreFolderTitle() {
        if (topBar == null)
            return;
        BaseCloudDiskDetailFragment fragment = getPreFragment();
        if (fragment != null) {
            String title = fragment.getTitle();
            topBar.setCenterText(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for the two request codes started here lead to a refresh.
        // Cancelled results change nothing.
        if (requestCode == ConstantRequest.REQUEST_CHOOSE_MYFILE && resultCode == Activity.RESULT_OK) {
            refreshTopFragment();
        } else if (requestCode == ConstantRequest.REQUEST_GET_TEXT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                data.getStringExtra("result");
                refreshTopFragment();
            }
        }
    }

    private void refreshTopFragment() {
        BaseCloudDiskDetailFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void updateTitle() {
        if (topBar != null) {
            BaseCloudDiskDetailFragment fragment = getTopFragment();
            if(fragment!=null){
                topBar.setCenterText(fragment.getTitle());
            }
        }
    }


    @Override
    public void refreshByFolderId(int folderid) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null)
            return;

            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof BaseCloudDiskDetailFragment) {
                    ((BaseCloudDiskDetailFragment) fragment).refresh();
                }
            }

    }

}
