/*
 * Shows picked homework images as reorderable tiles, followed by one "add" tile. The image strings
 * come from the caller's own list. getItemCount adds one slot for the add tile, and
 * getItemViewType gives that slot type 0. Image tiles load a rounded image, delete themselves on
 * click, open a gallery of all images, and start a drag through OnStartDragListener when touched.
 * onItemMove and onItemDismiss, called through ItemTouchHelperAdapter, reorder or remove entries
 * in that list and notify the view. The add tile passes its clicks to the listener set with
 * setOnClickListener.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.helper.OnStartDragListener;

public class RecyclerSubmitHomeWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The constructor keeps the caller's list itself, so deleting and moving tiles change the
     * caller's list directly.
     */
    private List<String> mItems = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private Context mContext;
    private View.OnClickListener onClickListener;
    public RecyclerSubmitHomeWorkAdapter(Context context,OnStartDragListener dragListener,List<String> items) {
        mDragStartListener = dragListener;
        mContext = context;
        mItems=items;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // The listener for the add tile; while it is null, taps on the add tile do nothing.
        onClickListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. They differ only in how onBindViewHolder sets
        // them up.
        if (viewType ==0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_submit_homework_item_view, parent, false);
            return new ItemAddViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_submit_homework_item_view, parent, false);
            return new ItemViewHolder(view);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // the extra last position holds the "add" button
        if(position==mItems.size()){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ImageLoadUtils.displayRound(itemHolder.imageView, com.luojilab.component.basiclib.R.dimen.px7, mItems.get(position));
            // The tag stores the position at bind time. The delete and gallery clicks read the
            // holder's current adapter position instead.
            itemHolder.imageView.setTag(position);

            itemHolder.iv_del.setVisibility(View.VISIBLE);

            // The delete click reads the holder's current position rather than the bound one, so
            // it still removes the right entry after drags have moved items. NO_POSITION, which
            // means the holder is no longer laid out for a valid item, is ignored.
            itemHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // remove(Object) drops the first equal string, so with duplicate paths the
                    // earlier copy goes. notifyDataSetChanged then rebinds every tile, including
                    // the add tile.
                    mItems.remove(mItems.get(pos));
                    notifyDataSetChanged();
                }
            });

            // A touch reaching the tile starts a drag at once. Returning false leaves the event
            // unconsumed, so normal touch handling continues.
            itemHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            itemHolder.imageView.setOnClickListener(view -> {
                // The gallery receives every image and opens at this tile's current position, so
                // the index lines up with the list because the add tile comes last.
                ArrayList<ImageBean> list = new ArrayList<>();
                for (String s : mItems){
                    list.add(new ImageBean(s));
                }
                int pos = itemHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Navigate.Companion.gotoImageGalleryActivity(pos,list);
            });

        } else {
            // Only the add tile reaches this branch, since it is the only holder that is not an
            // ItemViewHolder.
            ItemAddViewHolder holder1=(ItemAddViewHolder) holder;
            // Clearing the touch listener means the add tile never starts a drag.
            holder1.itemView.setOnTouchListener(null);

            // INVISIBLE keeps the delete icon's layout space, so the add tile is sized like an
            // image tile.
            holder1.iv_del.setVisibility(View.INVISIBLE);
            // The same image view shows a fixed add graphic instead of a loaded picture.
            holder1.imageView.setImageResource(R.drawable.add_homework_img);
            holder1.imageView.setOnClickListener(view -> {
                if(onClickListener!=null){
                    onClickListener.onClick(view);
                }
            });
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The position must be a list index. The add tile's slot equals mItems.size() and would
        // throw IndexOutOfBoundsException here.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the entries in between. For example, [a,b,c] moved
        // from 0 to 2 becomes [b,c] and then [b,c,a]. The method always reports the move as
        // handled.
        String prev = mItems.remove(fromPosition);
        mItems.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows the add tile.
        return  mItems.size() + 1;
    }


    /**
     * The add tile uses the same drag highlight as image tiles: light grey while selected and
     * transparent again when cleared.
     */
    public static class ItemAddViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public ImageView imageView;
       public ImageView iv_del;
        public ItemAddViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_crop);
            iv_del=(ImageView) itemView.findViewById(R.id.iv_del);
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

    /**
     * Holds one image tile. The highlight callbacks from ItemTouchHelperViewHolder turn the
     * background light grey during a drag and transparent again when the drag ends.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public ImageView imageView;
        public ImageView iv_del;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_crop);
            iv_del=(ImageView) itemView.findViewById(R.id.iv_del);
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
