/*
 * ViewHolder that caches child views by id in a SparseArray, so each id is searched in the item
 * view only once. The setter helpers return the holder so calls can be chained while binding a
 * row.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that finds row views by id once and caches them.
 */
public class RecycleviewViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecycleviewViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        // An id missing from the row caches null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast means a wrong view type only throws ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public RecycleviewViewHolder setText(int viewId, CharSequence text) {
        // Fails with ClassCastException if the id belongs to a view that is not a TextView.
        TextView textView = findViewById(viewId);
        textView.setText(text);
        // Returning the holder lets calls be chained, for example setText(...).setVisible(...).
        return this;
    }

    public RecycleviewViewHolder setTextColor(int viewId, int color) {
        TextView textView = findViewById(viewId);
        textView.setTextColor(color);
        return this;
    }

    /**
     * Hidden views are GONE, so they take no space.
     */
    public RecycleviewViewHolder setVisible(int viewId, boolean visible) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecycleviewViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        findViewById(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public RecycleviewViewHolder setImageResource(int viewId, int imageResId) {
        // The id must name an ImageView, or the assignment throws ClassCastException.
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }
}
