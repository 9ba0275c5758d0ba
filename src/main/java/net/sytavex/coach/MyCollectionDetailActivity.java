/*
 * Shows a three-column grid of collected items inside a pull-to-refresh layout. initView binds the
 * views, sets the title and calls initSrf. initSrf fills the shared list with five empty
 * CommitlistBean entries, all of type ITEM_TYPE, and hands the list to the inner adapter. It then
 * configures the refresh layout with this activity as listener and starts a refresh. The adapter
 * maps ITEM_TYPE to a cell layout and gives every cell the same drawable.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.homework.CommitlistBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionDetailActivity extends BaseActivity implements OnRefreshListener {

    private TopBar mTopbar;
    private MultipleStatusView msv;
    private RecyclerView rv;
    protected SmartRefreshLayout srf;

    /**
     * Backing list for the adapter; it is filled before the adapter is built.
     */
    private List<CommitlistBean> list = new ArrayList<>();

    /**
     * View type set on every entry and registered as the adapter's layout key; an entry of any
     * other type has no layout mapped.
     */
    private static final int ITEM_TYPE=1;


    public static void goTo(Context context){
        Intent intent = new Intent(context, MyCollectionDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_collection_detail;
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.id.topbar);
        msv = findViewById(R.id.msv);
        rv = findViewById(R.id.rv);
        srf = findViewById(R.id.srf);

        mTopbar.setCenterTextColor(R.color.color_3D505E);
        mTopbar.setCenterText(getSafeString(R.string.collection_more));

        initSrf();

    }


    /**
     * The order is: fill the list, switch the status view to content, attach the adapter to the
     * grid, then set the header and listener before autoRefresh, so the refresh callback reaches
     * this activity.
     */
    private void initSrf() {
        CommitlistBean commitlistBean = new CommitlistBean();
        commitlistBean.setType(ITEM_TYPE);
        list.add(commitlistBean);

        CommitlistBean commitlistBean1 = new CommitlistBean();
        commitlistBean1.setType(ITEM_TYPE);
        list.add(commitlistBean1);

        CommitlistBean commitlistBean2 = new CommitlistBean();
        commitlistBean2.setType(ITEM_TYPE);
        list.add(commitlistBean2);

        CommitlistBean commitlistBean3 = new CommitlistBean();
        commitlistBean3.setType(ITEM_TYPE);
        list.add(commitlistBean3);

        CommitlistBean commitlistBean4 = new CommitlistBean();
        commitlistBean4.setType(ITEM_TYPE);
        list.add(commitlistBean4);



        msv.showContent();
        MultipleSubItemQuickAdapter adapter = new MultipleSubItemQuickAdapter(list);
        // Three columns lay the five entries out as one row of three and one row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
        MaterialHeader mRefreshHeader = new MaterialHeader(this);
        srf.setRefreshHeader(mRefreshHeader);

        // Only pull-to-refresh is enabled; scrolling to the bottom loads nothing more.
        srf.setEnableLoadMore(false);
        srf.setOnRefreshListener(this);
        // Starts a refresh in code, which shows the header and invokes onRefresh on the registered
        // listener.
        srf.autoRefresh();
    }


    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }

    /**
     * Picks a cell layout by each bean's item type using the mapping registered in the
     * constructor; convert fills the cell.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<CommitlistBean, BaseViewHolder> {


        public MultipleSubItemQuickAdapter(List<CommitlistBean> data) {
            super(data);
            // BaseMultiItemQuickAdapter chooses a layout from each bean's type, which initSrf sets
            // with setType.
            addItemType(ITEM_TYPE, R.layout.rv_my_collection_detail_item_view);
        }
        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommitlistBean o) {
                // Only ITEM_TYPE is handled; a cell of any other type would be left unbound.
                switch (baseViewHolder.getItemViewType()){
                    case ITEM_TYPE:

                        AppCompatImageView image=baseViewHolder.getView(R.id.iv_crop);
                        // Every cell shows the same drawable; no field of the bean is read.
                        image.setImageResource(R.drawable.icon_male0);

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });



                        break;
                }
            }
        }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

}
