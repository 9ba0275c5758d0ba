/*
 * Base adapter over an untyped ArrayList. It forwards each bind to setUpData with the row's view
 * type and item, and keeps RecyclerView informed through its edit methods. Subclasses supply
 * onCreateViewHolder and setUpData.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over a raw list. Subclasses create the holders and bind each row in setUpData.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * setDatas keeps the list it is given, so getData returns that same instance.
     */
    protected ArrayList mData;

    public BaseRecyclerViewAdapter(Context context, ArrayList data) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.mData = data == null ? new ArrayList() : data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is passed along, so subclasses can branch on it without calling it
        // again.
        setUpData(holder, position, getItemViewType(position), mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object data);

    public void setDatas(ArrayList data) {
        // Unlike the constructor, a null here is kept, and the next getItemCount would throw.
        mData = data;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList data) {
        // Appends in place to the current list, which may be the caller's own instance.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void replaceItem(int position, Object item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(Object item) {
        // indexOf uses equals and removes only the first match, so duplicates stay. An item not
        // found leaves the list unchanged.
        int position = mData.indexOf(item);
        if (position >= 0) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public ArrayList getData() {
        return mData;
    }
}
