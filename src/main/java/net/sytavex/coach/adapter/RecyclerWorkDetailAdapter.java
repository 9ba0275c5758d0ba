/*
 * Shows WorkDetailBean answer images as rounded thumbnails, each in the same single-layout row.
 * Tapping a thumbnail opens the image gallery over every item, starting at the tapped one. Drag
 * and swipe callbacks from ItemTouchHelperAdapter reorder or remove entries directly in the
 * caller's list.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.bean.WorkDetailBean;

public class RecyclerWorkDetailAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Replaced by the constructor's list, which the adapter then mutates in place.
     */
    private List<WorkDetailBean> mItems = new ArrayList<>();
    private Context mContext;

    public RecyclerWorkDetailAdapter(Context context, List<WorkDetailBean> items) {
        mContext = context;
        mItems = items;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is passed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_work_detail_item_view, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The corner radius comes from a dimension resource. The row's position is stored as
            // the view's tag and read back, unboxed, when the image is tapped.
            ImageLoadUtils.displayRound(((ItemViewHolder) holder).imageView
                    , com.luojilab.component.basiclib.R.dimen.px7,mItems.get(position).getAnswerurl());
            ((ItemViewHolder) holder).imageView.setTag(position);
            ((ItemViewHolder) holder).imageView.setOnClickListener(v -> {
                // 查看大图
                List<ImageBean> list = new ArrayList<>();
                // The gallery list is rebuilt on each tap from the current items, in adapter
                // order, so the stored position indexes the tapped image.
                for(WorkDetailBean bean : mItems){
                    list.add(new ImageBean(bean.getAnswerurl()));
                }
                Navigate.Companion.gotoImageGalleryActivity((Integer) v.getTag(), list);
            });
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Changes the caller's list directly, then tells the RecyclerView which row went away.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries, so a drag one step at a time walks an item through the list.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Always reports the move as accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 图片视图
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_crop);

        }

        /**
         * Gives the dragged row a light gray background, which onItemClear resets to transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 图片视图
     */
    public static class ItemAddViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageView imageView;

        public ItemAddViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_crop);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
