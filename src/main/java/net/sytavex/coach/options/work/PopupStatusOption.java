/*
 * Shows a dropdown list of ClassNameBean items and highlights the one last picked. The caller
 * supplies the items through setmClassList and a PopupArrowOption.OnItemClickListener. Tapping a
 * row reports the item and its position, records the item as the selection, rebinds the list so
 * the highlight moves, and closes the popup.
 */
package net.sytavex.coach.options.work;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.options.PopupArrowOption;

import razerdp.basepopup.BasePopupWindow;

public class PopupStatusOption extends BasePopupWindow {

    private RecyclerView rv;
    BaseQuickAdapter baseQuickAdapter;
    /**
     * The item last tapped; it is null until the first tap, so no row is highlighted before then.
     */
    private ClassNameBean mSelectClass;
    private List<ClassNameBean> mClassList;

    private PopupArrowOption.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PopupArrowOption.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupStatusOption(Context context) {
        super(context);
    }

    public List<ClassNameBean> getClassList() {
        return mClassList;
    }

    /**
     * Requires baseQuickAdapter, which is created in onCreateContentView; the same list object is
     * kept in mClassList, and the rebinding after a tap reuses it.
     */
    public void setmClassList(List<ClassNameBean> classList) {
        this.mClassList = classList;
        this.baseQuickAdapter.setNewData(classList);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_status_option);
        rv = (RecyclerView) inflate.findViewById(R.ViewIds.rv);
        initRecyclerView();
        return inflate;
    }

    private void initRecyclerView() {
        // The adapter starts with whatever mClassList holds when it is created, and setmClassList
        // replaces that data later.
        baseQuickAdapter = new BaseQuickAdapter<ClassNameBean, BaseViewHolder>(R.layout.re_pop_class_item, mClassList) {
            @Override
            protected void convert(BaseViewHolder helper, ClassNameBean item) {
                AppCompatTextView tv_item = helper.<AppCompatTextView>getView(R.ViewIds.tv_item);
                tv_item.setText(item.getClassname());
                // Highlight the currently selected item
                if (mSelectClass != null && item.getCampus_id().equals(mSelectClass.getCampus_id())) {
                    helper.itemView.setBackgroundColor(Color.parseColor("#2EAEFF"));
                    tv_item.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tv_item.setTextColor(Color.parseColor("#6E7F8C"));
                }
                // The position is read at bind time and captured by the click listener, so it is
                // the row's position when it was last bound.
                int position = helper.getAdapterPosition();
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // The listener is called before the selection changes and before the
                            // popup closes.
                            onItemClickListener.onItemClick(item, position);
                        }
                        mSelectClass = item;
                        // This is the adapter's own setNewData; passing the same list rebinds
                        // every row so that convert redraws the highlight for the new selection.
                        setNewData(mClassList);
                        dismiss();
                    }
                });
            }
        };
        rv.setAdapter(baseQuickAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public interface OnItemClickListener {
        void onItemClick(ClassNameBean item, int position);
    }
}
