/*
 * Shows the child folders of one folder as a checkable list for choosing where to move a file,
 * inside an activity that implements IMoveFileParent. Nothing is fetched here: onLazyInitView
 * reads folderid and asks the parent for that folder's children. Checking a box first calls
 * restAllFolderChoose on the parent, then sends the chosen folder's id and name, or -1 and "" when
 * the box is unchecked. Tapping a row with children pushes another instance for that folder, and
 * the list is redrawn when this level becomes visible again.
 */
package net.sytavex.clouddisk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.activity.IMoveFileParent;
import net.sytavex.clouddisk.bean.DiskFolder;

/**
 * <li><b>@all：文件夹列表，用于移动文件</b></li>
 */

public class FoldListFragment extends BaseSupportRecyclerViewFragment<DiskFolder> {
    /**
     * The folder whose children are listed; -1 when the argument is missing.
     */
    private int folderid;

    public static ISupportFragment newInstance(int folderid) {
        FoldListFragment selectFoldFragment = new FoldListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("folderid", folderid);
        selectFoldFragment.setArguments(bundle);
        return selectFoldFragment;
    }

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // folderid is read before super.onLazyInitView and before the parent is asked for
        // children, since that lookup uses it.
        getIntentData();
        super.onLazyInitView(savedInstanceState);
        List<DiskFolder> dataChildren = getParent().getChildFoldersByFolderId(folderid);
        addAll(dataChildren);

    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        folderid = bundle.getInt("folderid", -1);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {

    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {

    }

    @Override
    protected BaseQuickAdapter getAdapter(List<DiskFolder> list) {
        return new BaseQuickAdapter<DiskFolder, BaseViewHolder>(R.layout.cl_check_item_folder, list) {
            @Override
            protected void convert(BaseViewHolder helper, DiskFolder item) {
                helper.setText(R.id.name, item.getName());
                helper.setChecked(R.id.cb, item.isChoose());
                // BaseViewHolder.setGone shows the view when the flag is true and sets it to GONE
                // otherwise, so the icon is hidden only for the folder with id 0.
                helper.setGone(R.id.iv_icon, item.getFolderid() != 0);
                CheckBox checkBox = helper.getView(R.id.cb);
                checkBox.setChecked(item.isChoose());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        IMoveFileParent parent = getParent();
                        if (parent != null) {
                            // restAllFolderChoose runs first and only this item's flag is then set
                            // to true, so a new check replaces an earlier choice instead of adding
                            // to it. Every parent call is skipped when the fragment is detached.
                            parent.restAllFolderChoose();
                        }

                        if (checkBox.isChecked()) {
                            if (parent != null) {
                                parent.updateTargetFolderId(item.getFolderid(), item.getName());
                            }
                            item.setChoose(true);
                        } else {
                            if (parent != null) {
                                // Unchecking sends -1 and an empty name as the target; this item's
                                // flag is not cleared here, only by the reset above.
                                parent.updateTargetFolderId(-1, "");
                            }
                        }
                        // Redraws every row so each checkbox reflects the isChoose flags after the
                        // reset.
                        notifyDataSetChanged();
                    }
                });
                // Opens the next level only when the folder has children; otherwise a toast says
                // this is the last folder.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<DiskFolder> children = item.getChildren();
                        if (children != null && children.size() != 0) {
                            start(newInstance(item.getFolderid()));
                        } else {
                            ToastUtils.showShort(getSafeString(R.string.is_the_last_folder));
                        }

                    }
                });
            }
        };
    }

    /**
     * When this level is shown again, for example after going back from a deeper level, rows are
     * redrawn so the checkboxes match choices made there.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            notifyDataSetChanged();
        }
    }

    public IMoveFileParent getParent() {
        return (IMoveFileParent) getActivity();
    }

}
