/*
 * Shows a popup with a three-column grid of class entries. Title rows span the full width, and
 * item rows toggle in and out of a shared selection list. An all-select button empties that list
 * and marks itself selected. Item taps and all-select both change mSelectList and then redraw the
 * whole adapter, which recomputes each item's look from that list. Confirm passes mSelectList to
 * the listener when it has entries or when all-select is on. setAdapter uses the adapter built in
 * onCreateContentView without a null check, so it must run after the content view exists.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupClassGroupViewOption extends BasePopupWindow {

    private RecyclerView rv;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_all_select;
    private AppCompatTextView tv_cancel;

    /**
     * Chosen items, tested with contains and remove, so matching depends on ClassNameBean.equals.
     * An empty list means nothing is chosen, or every class when tv_all_select is selected.
     */
    ArrayList<ClassNameBean> mSelectList=new ArrayList<>();
    /**
     * Starting data handed to the adapter when it is built; setAdapter later replaces the
     * adapter's data through setNewData.
     */
    ArrayList<ClassNameBean> mListWrap=new ArrayList();
    private MultipleSubItemQuickAdapter multipleSubItemQuickAdapter;

    /**
     * The multi-item adapter picks a row layout by these type values, and the span lookup makes
     * TITLE rows full width.
     */
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_ITEM = 2;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{

        public void onItemClick(ArrayList<ClassNameBean> mSelectList);
    }

    public PopupClassGroupViewOption(Context context) {
        super(context);

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clears the old selection before swapping the data so stale items are not left chosen;
     * tv_all_select keeps its current state.
     */
    public void setAdapter(List<ClassNameBean> list) {
        mSelectList.clear();
        multipleSubItemQuickAdapter.setNewData(list);
    }

    /**
     * Copies the entries instead of keeping the caller's list; the null check lets this run before
     * the content view is created.
     */
    public void setSelectList(List<ClassNameBean> selectList) {
        mSelectList.clear();
        mSelectList.addAll(selectList);
        if(multipleSubItemQuickAdapter!=null){
            multipleSubItemQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_classgroup_option_view);
        rv = view.findViewById(R.id.rv);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_all_select = view.findViewById(R.id.tv_all_select);
        tv_ok = view.findViewById(R.id.tv_ok);
        // An empty selection is accepted only while all-select is on, and the listener then gets
        // the empty list. Otherwise a toast asks for a class and the popup stays open. With no
        // listener set, it just dismisses.
        tv_ok.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if(mSelectList.isEmpty()){
                            if(tv_all_select.isSelected()){
                                onItemClickListener.onItemClick(mSelectList);
                            }else {
                                ToastUtils.showShort("请选择班级");
                                return;
                            }

                        }else {
                            onItemClickListener.onItemClick(mSelectList);
                        }
                    }
                    dismiss();
                }
        );

        // Clears individual picks so that an empty list plus the selected button together mean
        // every class; the redraw unticks all items.
        tv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectList.clear();
                tv_all_select.setSelected(true);
                multipleSubItemQuickAdapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           dismiss();
                                       }
                                   }
        );

        initRecySub();
        return view;
    }

    private void initRecySub() {


        multipleSubItemQuickAdapter = new MultipleSubItemQuickAdapter(mListWrap);

        // With three spans and one span per item row, e.g. seven classes under one title fill rows
        // of 3, 3 and 1.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(manager);
        rv.setAdapter(multipleSubItemQuickAdapter);

        // Title rows take the whole width of the grid
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (multipleSubItemQuickAdapter.getItemViewType(position) == ITEM_TYPE_TITLE) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
    }

    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<ClassNameBean, BaseViewHolder>{

        public MultipleSubItemQuickAdapter(List<ClassNameBean> data){
            super(data);
            addItemType(ITEM_TYPE_TITLE,R.layout.rv_class_title_item);
            addItemType(ITEM_TYPE_ITEM, R.layout.rv_class_name_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ClassNameBean item) {


            switch (helper.getItemViewType()){
                case ITEM_TYPE_TITLE:
                    AppCompatTextView tv_title=  helper.getView(R.id.tv_title);

                    break;
                case ITEM_TYPE_ITEM:
                    AppCompatTextView tv_content=  helper.getView(R.id.tv_content);
                    tv_content.setText(item.getClassname());
                    // Selection is recomputed on every bind, so recycled rows do not keep an
                    // earlier state.
                    tv_content.setSelected(mSelectList.contains(item));
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a single class turns all-select off and then toggles that
                            // class; notifyDataSetChanged rebinds every row.
                            tv_all_select.setSelected(false);
                            if(mSelectList.contains(item)){
                                mSelectList.remove(item);
                            }else {
                                mSelectList.add(item);
                            }
                            notifyDataSetChanged();

                        }
                    });
                    break;
            }

        }
    }



}
