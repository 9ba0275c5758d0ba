package com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.component.basiclib.baseView.universaladapter.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that puts a section header row before each run of items with the same title.
 * Header rows have view type 0, item rows type 1.
 */
public abstract class SectionAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {

    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ITEM = 1;

    protected Context mContext;
    private final int layoutId;
    private final List<T> datas = new ArrayList<>();
    private final SectionSupport<T> sectionSupport;
    /**
     * One entry per row: the section title for a header row, null for an item row.
     */
    private final List<String> rowTitles = new ArrayList<>();
    /**
     * Index into datas for each row, -1 for a header row.
     */
    private final List<Integer> rowItems = new ArrayList<>();
    /**
     * Rows are rebuilt on the next read after the items change, so titles are asked for only when
     * the list is laid out.
     */
    private boolean rowsDirty = true;

    public SectionAdapter(Context context, int layoutId, List<T> data, SectionSupport<T> sectionSupport) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.sectionSupport = sectionSupport;
        if (data != null) {
            datas.addAll(data);
        }
    }

    public abstract void convert(ViewHolderHelper helper, T item);

    private void buildRows() {
        if (!rowsDirty) {
            return;
        }
        rowsDirty = false;
        rowTitles.clear();
        rowItems.clear();
        String lastTitle = null;
        for (int i = 0; i < datas.size(); i++) {
            String title = sectionSupport.getTitle(datas.get(i));
            if (i == 0 || !TextUtils.equals(title, lastTitle)) {
                rowTitles.add(title);
                rowItems.add(-1);
            }
            rowTitles.add(null);
            rowItems.add(i);
            lastTitle = title;
        }
    }

    @Override
    public int getItemViewType(int position) {
        buildRows();
        return rowItems.get(position) < 0 ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        buildRows();
        return rowItems.size();
    }

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? sectionSupport.sectionHeaderLayoutId() : layoutId;
        return new ViewHolderHelper(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderHelper holder, int position) {
        buildRows();
        int index = rowItems.get(position);
        if (index < 0) {
            holder.setText(sectionSupport.sectionTitleTextViewId(), rowTitles.get(position));
        } else {
            convert(holder, datas.get(index));
        }
    }

    public void replaceAll(List<T> elements) {
        List<T> copy = new ArrayList<>(elements);
        datas.clear();
        datas.addAll(copy);
        rowsDirty = true;
        notifyDataSetChanged();
    }

    public void addAll(List<T> elements) {
        datas.addAll(elements);
        rowsDirty = true;
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        rowsDirty = true;
        notifyDataSetChanged();
    }

    /**
     * The items only, without section rows.
     */
    public List<T> getAll() {
        return datas;
    }
}
