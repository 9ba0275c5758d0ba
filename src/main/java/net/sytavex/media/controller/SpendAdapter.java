/*
 * Lists speed labels for the speed popup. The row at mPosition is drawn blue and every other row
 * white. A row tap passes its index to the IClickLitener and then rebinds all rows, so the
 * highlight moves once the listener has called setPosition.
 */
package net.sytavex.media.controller;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;

public class SpendAdapter extends RecyclerView.Adapter<SpendAdapter.SpendViewHolder> {
    /**
     * Held by reference; isSelects is sized from it once, so growing this list later needs
     * initArray again before binding.
     */
    private List<String> spends;
    /**
     * One flag per row, set true for the highlighted row and false for the rest during binding.
     */
    private List<Boolean> isSelects;
    private IClickLitener iClickLitener;
    /**
     * The row at index 1 ("1.0X", the speed playback starts at) is highlighted until setPosition()
     * is called.
     */
    private int mPosition = 1;

    public void setOnClickLitener(IClickLitener mlitener) {
        this.iClickLitener = mlitener;
    }

    public SpendAdapter(List<String> spends) {
        this.spends = spends;
        initArray();
    }

    @Override
    public SpendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spend_layout, parent, false);
        return new SpendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpendViewHolder holder, final int position) {
        holder.tv_spend.setText(spends.get(position));

        // Both branches set a color because row views are recycled; without the white branch a
        // reused row could stay blue.
        if (mPosition == position) {
            setSelectState(holder, position);
        } else {
            holder.tv_spend.setTextColor(Color.WHITE);
            isSelects.set(position, false);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any row is tapped, as it is called without a null
                // check.
                iClickLitener.onClickLintener(position);
                // Rebinding every row after the callback lets the color follow the position the
                // listener stored with setPosition.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return spends.size();
    }

    static class SpendViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_spend;

        public SpendViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_spend = (TextView) itemView.findViewById(R.id.tv_spend);
        }
    }

    /**
     * Replaces the flags with a fresh all-false list the same size as spends.
     */
    public void initArray() {
        isSelects = new ArrayList<>();
        for (int i = 0; i < spends.size(); i++) {
            isSelects.add(false);
        }
    }

    private void setSelectState(SpendViewHolder holder, int position) {
        holder.tv_spend.setTextColor(Color.BLUE);
        isSelects.set(position, true);
    }

    public interface IClickLitener {
        void onClickLintener(int position);
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Returns the index of the highlighted row, 1 until setPosition changes it.
     */
    public int getPostion() {
        return this.mPosition;
    }

}
