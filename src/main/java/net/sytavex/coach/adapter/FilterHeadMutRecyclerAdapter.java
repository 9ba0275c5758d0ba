/*
 * Shows filter options as chips that can each be toggled on or off. A tap adds or removes the
 * option's id in the selectText set, passes the whole set to the listener and rebinds every row.
 * Selected chips get a blue outline and blue text, the rest grey. results starts null, so
 * setResults must be called before the RecyclerView asks for the item count.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.FilterBean;

public class FilterHeadMutRecyclerAdapter extends RecyclerView.Adapter<FilterHeadMutRecyclerAdapter.MyViewHolder> {
    /**
     * Options to show; getItemCount reads its size, so it must be set before binding.
     */
    private List<FilterBean> results;
    private Context context;

    private OnClickListener onClickListener;

    public void setResults(List<FilterBean> results) {
        this.results = results;
    }

    private int src;

    /**
     * Ids of the selected options; several can be selected at once.
     */
    private HashSet<String> selectText = new HashSet<>();

    public FilterHeadMutRecyclerAdapter() {

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_filter_head_mut_item_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.textView.setText(results.get(position).getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time, so the right option is toggled even if
                // rows have shifted since binding.
                FilterBean filterBean = results.get(holder.getAdapterPosition());
                if (selectText.contains(filterBean.getId())) {
                    selectText.remove(filterBean.getId());
                } else {
                    selectText.add(filterBean.getId());
                }
                if (onClickListener != null) {
                    // The listener receives the adapter's own set, so any change it makes also
                    // changes what is shown as selected.
                    onClickListener.onClick(view, selectText);
                }
                // Rebinds every row so each chip's style matches the updated set.
                notifyDataSetChanged();
            }
        });
        if (selectText.contains(results.get(position).getId())) {
            holder.ll_content.setBackgroundResource(R.drawable.btn_blue_stroke_shape);
        } else {
            holder.ll_content.setBackgroundResource(R.drawable.btn_gray_stroke_shape);
        }
        // Same test as the outline above: blue text when selected, grey otherwise.
        final int color = selectText.contains(results.get(position).getId()) ? Color.parseColor("#2EA4FF") : Color.parseColor("#82898E");
        holder.textView.setTextColor(color);

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * The adapter keeps the caller's set instance and does not refresh itself; the new selection
     * shows on the next bind.
     */
    public void setSelectText(HashSet<String> selectText) {
        this.selectText = selectText;
    }

    public HashSet<String> getSelectText() {
        return selectText;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public LinearLayout ll_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * names receives the selected option ids.
         */
        void onClick(View view, HashSet<String> names);
    }
}
