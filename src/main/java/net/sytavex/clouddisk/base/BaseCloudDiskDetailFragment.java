/*
 * Abstract base for fragments that list one cloud-disk folder, declaring the folder navigation,
 * sorting, title and refresh hooks each subclass must supply.
 */
package net.sytavex.clouddisk.base;

import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;

import net.sytavex.clouddisk.R;

public abstract class BaseCloudDiskDetailFragment<T> extends BaseSupportRecyclerViewFragment<T>{

    /**
     * Sort codes are strings because they go straight into request JSON; SearchActivity sends
     * SORT_BY_TIME as "sorttype".
     */
    public static final String SORT_BY_TIME = "10";
    public static final String SORT_BY_NAME = "20";

    public abstract void refreshByFolderId(int fid);

    public abstract int getFolderId();

    public abstract void sortByName();

    public abstract void sortByTime();

    public abstract String getTitle();

    public abstract String getSortType();

    public abstract void refresh();

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        // Replaces the status view's empty state with the cloud-disk icon and the no_cloud_disk
        // text, after the base setup has run.
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.mipmap.cl_empty_view;
            }

            @Override
            protected String getDesc() {
                return BaseCloudDiskDetailFragment.this.getSafeString(R.string.no_cloud_disk);
            }
        });
    }
}
