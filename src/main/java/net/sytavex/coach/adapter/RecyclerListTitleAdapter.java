/*
 * Shows a list of image addresses as numbered picture rows and opens the image gallery on the
 * tapped image. Each number is the row's adapter position plus one. It implements
 * ItemTouchHelperAdapter, but onItemDismiss and onItemMove leave mItems unchanged, and onItemMove
 * returns true.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.helper.OnStartDragListener;

public class RecyclerListTitleAdapter extends RecyclerView.Adapter<RecyclerListTitleAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<String> mItems = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private Context mContext;

    public RecyclerListTitleAdapter(Context context, List<String> mItems, OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
        mContext = context;
        // Keeps the caller's list reference, so changes to that list appear once the adapter is
        // notified.
        this.mItems = mItems;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_work_edit_title_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Numbers follow adapter position: position 0 shows "1", position 4 shows "5".
        holder.tvPosition.setText(String.valueOf(position + 1));
        ImageLoadUtils.displayFitImg(holder.imageView, mItems.get(position));
        // The tag holds the position at bind time, and the click handler reads mItems at that
        // index when tapped. If the list changes without a rebind, the image now at that index
        // opens.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(v -> {
            List<ImageBean> imgList = new ArrayList<>();
            imgList.add(new ImageBean(mItems.get((Integer) v.getTag())));
            // The gallery opens at index 0 of a list that holds only the tapped image.
            Navigate.Companion.gotoImageGalleryActivity(0,imgList);
        });

    }


    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returns true without reordering mItems, so rows keep their order.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {
        public ImageView ivDel;
        public AppCompatTextView tvPosition, tvTips;
        public ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_crop);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            tvPosition = (AppCompatTextView) itemView.findViewById(R.id.tv_position);
            tvTips = (AppCompatTextView) itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void onItemSelected() {
            // Shows a light-gray background while the row is selected; onItemClear sets it back to
            // transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
