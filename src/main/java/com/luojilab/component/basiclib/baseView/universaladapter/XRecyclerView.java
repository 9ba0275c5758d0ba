/*
 * Shows header views above another adapter's rows by wrapping that adapter. setIAdapter builds a
 * WrapAdapter and installs it; addHeaderView fills headerContainer and refreshes the wrapper. The
 * wrapper reports one extra first row, of type TYPE_HEADER, while the container has children, and
 * shifts every other position down by one before delegating. Any change reported by the inner
 * adapter triggers a full refresh of the wrapper.
 */
package com.luojilab.component.basiclib.baseView.universaladapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with header views above the rows of the adapter given to setIAdapter. getAdapter
 * returns the wrapping adapter, whose header row has view type Integer.MIN_VALUE + 1.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The inner adapter's view types must differ from this value, or its rows would be created as
     * the header.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    /**
     * Every header view sits in this one container, shown as the first row once it has a child.
     */
    private final LinearLayout headerContainer;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView params, so the container can serve directly as a row's item view.
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIAdapter(RecyclerView.Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        // A header added before setIAdapter is shown once the adapter is set, since the row count
        // is read from the container.
        headerContainer.addView(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter adapter;

        WrapAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            // Range updates are turned into full refreshes because the inner positions differ from
            // the wrapper's by the header count.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCount() {
            // 0 or 1: all header views share the one container row.
            return headerContainer.getChildCount() > 0 ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            // Example: with a header, wrapper position 3 is inner position 2.
            return adapter.getItemViewType(position - headerCount());
        }

        @Override
        public int getItemCount() {
            return headerCount() + adapter.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // A view can have only one parent, so a container still attached to an old
                // holder's parent is detached first.
                if (headerContainer.getParent() != null) {
                    ((ViewGroup) headerContainer.getParent()).removeView(headerContainer);
                }
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(headerContainer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header row has nothing to bind; its content lives in the container.
            if (position >= headerCount()) {
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
