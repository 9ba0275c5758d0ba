// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout): a FlowLayout of the adapter's tags; a tap toggles the tag's selection, tells the adapter, then the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelected = new HashSet<>();

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setLayout(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            if (mTagAdapter.setSelected(i, mTagAdapter.getItem(i))) mSelected.add(i);
            tag.setOnClickListener(v -> {
                // Any tap toggles with no limit here; the library caps selections by its
                // max_select attribute, and in single-select mode a tap moves the selection.
                if (mSelected.remove(position)) {
                    mTagAdapter.unSelected(position, tag);
                } else {
                    mSelected.add(position);
                    mTagAdapter.onSelected(position, tag);
                }
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(tag, position, this);
            });
            addView(tag);
        }
    }
}
