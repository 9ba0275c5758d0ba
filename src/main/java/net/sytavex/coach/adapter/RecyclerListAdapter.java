/*
 * Shows an editable list of images, one string source per row, with a 1-based number, a delete
 * button and tap-to-view. onBindViewHolder numbers the row, loads the image through
 * ImageLoadUtils, and wires two clicks. Delete asks for confirmation in a PopupDelViewOption
 * before removing the entry. Tapping the image opens the gallery on that single image. Through
 * ItemTouchHelperAdapter, a touch helper calls onItemMove and onItemDismiss, and each of these
 * changes the caller's list in place. ItemViewHolder highlights a row while it is being touched.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.options.PopupDelViewOption;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private final OnStartDragListener mDragStartListener;
    private List<String> mItems = new ArrayList<>();
    private Context mContext;

    public RecyclerListAdapter(Context context, List<String> list, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        mContext = context;
        // The given list replaces the empty initial one, so the adapter and the caller share the
        // same list.
        mItems = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_work_edit_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Positions are zero-based, so the first row shows "1".
        holder.tvPosition.setText(String.valueOf(position + 1));
        ImageLoadUtils.displayFitImg(holder.imageView, mItems.get(position));
        // The click handlers read the row's current index when clicked rather than capturing
        // position, as drags and swipes move rows without rebinding them.

        holder.ivDel.setOnClickListener(view -> {
            // Nothing is removed when the popup opens; removal happens only in the popup's own
            // click listener below.
            PopupDelViewOption option = new PopupDelViewOption(mContext);
            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
            option.setFitSize(true);
            option.setOnClickListener(view1 -> {
                // The int index selects List.remove(int index) instead of remove(Object). A full
                // rebind then refreshes the numbers of every row after the removed one.
                mItems.remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            });
            option.showPopupWindow();
        });

        holder.imageView.setOnClickListener(view -> {
            // The gallery receives a one-element list and starts at index 0, so it shows only the
            // tapped image.
            List<ImageBean> imageBeans = new ArrayList<>();
            imageBeans.add(new ImageBean(mItems.get(holder.getAdapterPosition())));
            Navigate.Companion.gotoImageGalleryActivity(0, imageBeans);
        });
    }

    @Override
    public void onItemDismiss(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
        // The rows after it move up one and are rebound, so their numbers follow.
        notifyItemRangeChanged(position, mItems.size() - position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two entries trade places; when the positions are adjacent, this is the same as
        // moving one item by a single step.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports to the caller that the move was applied.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * View holder that implements {@link ItemTouchHelperViewHolder}.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageView imageView;
        public ImageView ivDel;
        public AppCompatTextView tvPosition, tvTips;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_crop);
            ivDel = itemView.findViewById(R.id.iv_del);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }

        /**
         * Called when a drag or swipe starts on this row; the light gray background marks it as
         * active.
         */
        @Override
        public void onItemSelected() {

            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            // Called when the interaction ends; this clears the highlight set in onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
