package net.sytavex.coach.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.FilterKnowLedgeBean;

/**
 * The chosen knowledge points as chips; every one shown counts in the filter.
 */
public class FilterHeadKnowRecyclerAdapter extends RecyclerView.Adapter<FilterHeadKnowRecyclerAdapter.MyViewHolder> {
    private List<FilterKnowLedgeBean> results = new ArrayList<>();

    public void setResults(List<FilterKnowLedgeBean> results) {
        this.results = results;
    }

    public List<FilterKnowLedgeBean> getResults() {
        return results;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_filter_head_mut_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(results.get(position).getKnowledge_name());
        holder.textView.setTextColor(Color.parseColor("#2EA4FF"));
        holder.ll_content.setBackgroundResource(R.drawable.btn_blue_stroke_shape);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public LinearLayout ll_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }
}
