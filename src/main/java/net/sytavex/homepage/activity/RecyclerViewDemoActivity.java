/*
 * Demo list screen that feeds the base recycler activity placeholder strings. refresh replaces the
 * data with "item0" to "item99", and loadMore appends the same hundred strings again. convert
 * binds nothing, so each row shows only its layout.
 */
package net.sytavex.homepage.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.homepage.R;

public class RecyclerViewDemoActivity extends BaseRecyclerViewActivity {

    private int page = 0;
    private List<String> data = new ArrayList<>();


    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is built over the same data list object, so editing data in place and
        // calling notifyDataSetChanged is what updates the list. Assigning a new list to data
        // would leave the adapter on the old one.
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.hp_item_demo, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {

            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, final RefreshLayout refreshlayout) {
        data.clear();
        for (int i = 0; i < 100; i++) {
            data.add("item" + i);
        }
        adapter.notifyDataSetChanged();
        // The 2000 ms delay keeps the refresh indicator showing for two seconds after the data is
        // already in place.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, final RefreshLayout refreshlayout) {
        for (int i = 0; i < 100; i++) {
            data.add("item" + i);
        }
        adapter.notifyDataSetChanged();
        refreshlayout.finishLoadMore(2000);
    }
}
