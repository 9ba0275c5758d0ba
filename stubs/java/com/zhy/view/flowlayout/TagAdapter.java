// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout): the tags' data; getView makes each tag, onSelected/unSelected follow its selection.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    void setLayout(TagFlowLayout layout) {
        mLayout = layout;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Whether the tag starts out selected when the tags are made. */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /** Makes the tags again from the data; the selection starts from setSelected. */
    public void notifyDataChanged() {
        if (mLayout != null) mLayout.changeAdapter();
    }
}
