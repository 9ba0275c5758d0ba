/*
 * Shows filter tabs where exactly one is selected, marked by blue text and a visible underline.
 * setResults keeps the current selection when the new data still contains its id and otherwise
 * selects the first entry. A tap makes that tab the selection, tells the listener and rebinds all
 * rows so the old tab loses its mark. Neither setResults nor setSelectText refreshes the view, so
 * the caller must notify after them.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.FilterBean;

public class FilterHeadRecyclerAdapter extends RecyclerView.Adapter<FilterHeadRecyclerAdapter.MyViewHolder> {
    private List<FilterBean> results = new ArrayList<>();
    private Context context;

    private OnClickListener onClickListener;

    /**
     * Example: selection "b" with new ids [a, b] stays "b"; with [a, c] it becomes "a"; with no
     * current selection it becomes the first id; an empty list leaves it as it was.
     */
    public void setResults(List<FilterBean> results) {
        this.results = results;
        if (results.size() > 0 && TextUtils.isEmpty(selectText)) {
            selectText = results.get(0).getId();
        } else if (results.size() > 0 && !TextUtils.isEmpty(selectText)) {
            //如果历史选择了
            boolean hasSelect = false;
            // Looks for the remembered id in the new list.
            for (FilterBean filterBean : results) {
                if (filterBean.getId().equals(selectText)) {
                    hasSelect = true;
                    break;
                }
            }
            if (!hasSelect) {
                //已经选择但是，刷新的数据里面无，选择第一个
                selectText = results.get(0).getId();
            }
        }

        if (results.size() > 0 && !TextUtils.isEmpty(selectText)) {
            //如果历史选择了
            boolean hasSelect = false;
            for (FilterBean filterBean : results) {
                if (filterBean.getId().equals(selectText)) {
                    hasSelect = true;
                    break;
                }
            }
            if (!hasSelect) {
                //已经选择但是，刷新的数据里面无，选择第一个
                selectText = results.get(0).getId();
            }
        } else if (results.size() > 0 && TextUtils.isEmpty(selectText)) {
            selectText = results.get(0).getId();
        }
    }

    private int src;

    /**
     * Id of the selected tab; empty means none.
     */
    private String selectText = "";


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View viewline;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            viewline = itemView.findViewById(R.id.view_line);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_filter_head_item_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHeadRecyclerAdapter.MyViewHolder holder, int position) {
        // Reads the row by the holder's current adapter position.
        holder.textView.setText(results.get(holder.getAdapterPosition()).getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterBean filterBean = results.get(holder.getAdapterPosition());
                // Replaces the single selection before telling the listener, so the listener's
                // getSelectText already returns the new id.
                selectText = filterBean.getId();
                if (onClickListener != null) {
                    onClickListener.onClick(view, filterBean);
                }
                notifyDataSetChanged();
            }
        });
        // The selected tab's text is blue, the others grey.
        final int color = selectText.equals(results.get(holder.getAdapterPosition()).getId()) ? Color.parseColor("#2EA4FF") : Color.parseColor("#82898E");
        holder.textView.setTextColor(color);
        // INVISIBLE rather than GONE keeps the line's space, so all tabs keep the same height.
        holder.viewline.setVisibility(selectText.equals(results.get(holder.getAdapterPosition()).getId()) ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    public String getSelectText() {
        return selectText;
    }

    /**
     * The id is not checked against results here; the next setResults falls back to the first
     * entry if it is not in the list.
     */
    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(View view, FilterBean filterBean);
    }
}
