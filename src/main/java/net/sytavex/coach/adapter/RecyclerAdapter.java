/*
 * Backs a RecyclerView with a list of strings. Each row is inflated from the layout resource id
 * passed to the constructor. onBindViewHolder fills nothing, so rows appear exactly as inflated.
 * Through ItemTouchAdapter, MyItemTouchCallback calls onMove to reorder the list and onSwiped to
 * remove an entry. Both change the caller's list in place and then send the matching RecyclerView
 * notification.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.helper.MyItemTouchCallback;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
    private List<String> results;
    private Context context;
    /**
     * Layout resource id used for every row inflated in onCreateViewHolder.
     */
    private int src;

    public RecyclerAdapter(int layout, List<String> results) {
        this.results = results;
        src = layout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(src, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
    }


    @Override
    public void onMove(int srcPosition, int targetPosition) {
        // the last position cannot be moved or taken
        if (srcPosition == results.size() - 1 || targetPosition == results.size() - 1) {
            return;
        }

        // Adjacent swaps shift each item in between by one place and keep their order. For
        // example, moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D], which is the shift that
        // notifyItemMoved animates.
        if (srcPosition < targetPosition) {
            for (int i = srcPosition; i < targetPosition; i++) {
                Collections.swap(results, i, i + 1);
            }
        } else {
            for (int i = srcPosition; i > targetPosition; i--) {
                Collections.swap(results, i, i - 1);
            }
        }
        notifyItemMoved(srcPosition, targetPosition);
    }

    @Override
    public void onSwiped(int position) {

        // The int argument selects List.remove(int index), so the entry at that position is
        // removed.
        results.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * 预定义的ViewHolder, 把控件查找和一些处理全封装在ViewHolder中<br/>
     * 类似于之前的ListView中的标准模板getView....
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_crop);

        }
    }
}
