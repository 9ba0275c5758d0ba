/*
 * Shows a mixed list of AudioAndVideoBean rows in a RecyclerView, where each bean's own item type
 * chooses between an icon-and-title row and a header row. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder by the same type, so a bean's type must not change between those calls. setItems swaps
 * the whole list and redraws every row. Clicks on icon rows go to the single registered listener,
 * with the bean read from the row's tag.
 */
package net.sytavex.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.record.R;
import net.sytavex.record.bean.AudioAndVideoBean;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setItems is called; setItems stores the caller's
     * list reference, so later edits to that list appear only after another notify.
     */
    private List<AudioAndVideoBean> items = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Values that AudioAndVideoBean.getItemType must return; only these two have a layout and
     * holder here.
     */
    public static final int ITEM_TYPE_COMMON = 1;
    public static final int ITEM_TYPE_TITLE = 3;

    public RecyclerListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Holder for ITEM_TYPE_COMMON rows, which show a type icon and the bean title.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView iv_icon;
        private AppCompatTextView tv_item;

        public ItemViewHolder(View view) {
            super(view);

            iv_icon = view.findViewById(R.id.iv_icon);
            tv_item = view.findViewById(R.id.tv_item);
        }
    }


    /**
     * Holder for ITEM_TYPE_TITLE rows, which show either the number text or a separate title view.
     */
    public static class ItemViewHolder1 extends RecyclerView.ViewHolder {

        private AppCompatTextView tv_num;
        private AppCompatTextView tv_title;

        public ItemViewHolder1(View view) {
            super(view);

            tv_num = view.findViewById(R.id.tv_num);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // No other view type has a layout, so every bean must report one of the two constants.
        switch (viewType) {
            case ITEM_TYPE_COMMON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_pop_explain_text_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case ITEM_TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_pop_explain_title_text_item, parent, false);
                holder = new ItemViewHolder1(view);
                break;
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The branch is chosen by the same bean type that getItemViewType returned, which is what
        // makes the holder casts below hold.
        if (items.get(position).getItemType() == ITEM_TYPE_COMMON) {

            AudioAndVideoBean audioAndVideoBean = items.get(position);
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // The resource type is compared as a string: "2" gets the audio icon, and any other
            // value, null included, gets the video icon.
            if ("2".equals(audioAndVideoBean.getResource_type())) {
                holder1.iv_icon.setBackgroundResource(R.mipmap.icon_choose_explain_audio);
            } else {
                holder1.iv_icon.setBackgroundResource(R.mipmap.icon_choose_explain_video);
            }
            holder1.tv_item.setText(audioAndVideoBean.getTitle());

            // The bean goes in the tag so a click reports the bean bound most recently, even after
            // the view is recycled for another position. The listener field is read at click time,
            // so it can be set after binding.
            holder1.itemView.setTag(audioAndVideoBean);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((AudioAndVideoBean) v.getTag());
                    }
                }
            });

        } else if (items.get(position).getItemType() == ITEM_TYPE_TITLE) {

            AudioAndVideoBean audioAndVideoBean = items.get(position);
            ItemViewHolder1 holder1 = (ItemViewHolder1) holder;
            holder1.tv_num.setText(audioAndVideoBean.getNumber());

            // A number equal to this fixed marker string hides the number and shows the title
            // view; any other number does the reverse. Both branches set both visibilities because
            // a recycled holder keeps the state of its previous row.
            if ("批改时插入的讲解".equals(audioAndVideoBean.getNumber())) {
                holder1.tv_num.setText(audioAndVideoBean.getNumber());
                holder1.tv_num.setVisibility(View.GONE);
                holder1.tv_title.setVisibility(View.VISIBLE);
            } else {
                holder1.tv_num.setText(audioAndVideoBean.getNumber());
                holder1.tv_num.setVisibility(View.VISIBLE);
                holder1.tv_title.setVisibility(View.GONE);
            }

        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list itself and redraws every row; the list must not be null, since
     * getItemCount and the bind calls read it directly.
     */
    public void setItems(List<AudioAndVideoBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(AudioAndVideoBean beanData);
    }

    /**
     * Only one listener is kept, and a new call replaces it; passing null makes clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
