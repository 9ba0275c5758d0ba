/*
 * Shows a single-choice list of HomeWorkTitleListBean titles in a RecyclerView, with confirm and
 * cancel buttons. Tapping a row stores it in mSelectClass and rebinds the whole list so only that
 * row is drawn as checked. Confirm passes the stored item to the listener and closes. The adapter
 * is built in onCreateContentView, so setmClassList must come after it, and setmClassList does not
 * reset mSelectClass.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.HomeWorkTitleListBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * 切换科组
 */

public class PopupSubjectGroupChoiceOption extends BasePopupWindow {

    private RecyclerView rv;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    /**
     * Assigned in initRecyclerView and null until the content view has been built.
     */
    BaseQuickAdapter baseQuickAdapter;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupSubjectGroupChoiceOption(Context context) {
        super(context);
    }

    private List<HomeWorkTitleListBean> mClassList;
    /**
     * The currently picked row. It is null until the first tap and is compared with equals when
     * rows are drawn.
     */
    private HomeWorkTitleListBean mSelectClass;

    public List<HomeWorkTitleListBean> getClassList() {
        return mClassList;
    }

    /**
     * Needs onCreateContentView to have run, because baseQuickAdapter is assigned there.
     */
    public void setmClassList(List<HomeWorkTitleListBean> mClassList) {
        this.mClassList = mClassList;
        baseQuickAdapter.setNewData(mClassList);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_subjectgroup_choice_option);
        rv = view.findViewById(R.ViewIds.rv);
        tv_ok = (AppCompatTextView) view.findViewById(R.ViewIds.tv_ok);
        tv_cancel = (AppCompatTextView) view.findViewById(R.ViewIds.tv_cancel);
        // Confirm acts only when both a listener and a selection exist. Otherwise the popup stays
        // open.
        tv_ok.setOnClickListener((View view1) -> {
            if (onItemClickListener != null) {
                if (mSelectClass != null) {
                    onItemClickListener.onItemClick(mSelectClass);
                    dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener((View view1) -> {
            dismiss();
        });
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {

        // Starts with whatever mClassList holds at build time, which may be null. setmClassList
        // later swaps in the data.
        baseQuickAdapter = new BaseQuickAdapter<HomeWorkTitleListBean, BaseViewHolder>(R.layout.rv_pop_subjectgroup_choice_item, mClassList) {

            @Override
            protected void convert(BaseViewHolder helper, HomeWorkTitleListBean item) {
                AppCompatTextView tv_title = helper.getView(R.ViewIds.tv_title);
                AppCompatImageView icon_select = helper.getView(R.ViewIds.icon_select);
                tv_title.setText(item.getTitle());
                // The row equal to the selection gets the checked background and highlight colour.
                // Every other row gets the normal background and grey text, which is what clears
                // the previous pick's look.
                if (mSelectClass != null&&item.equals(mSelectClass)){
                    icon_select.setBackgroundResource(R.drawable.subject_select_checked_bg);
                    tv_title.setTextColor(Color.parseColor("#47BAFD"));
                }else {
                    icon_select.setBackgroundResource(R.drawable.subject_select_normal_bg);
                    tv_title.setTextColor(Color.parseColor("#6E7F8C"));
                }
                int position = helper.getAdapterPosition();
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectClass = item;
                        // Rebinding every row rather than just the tapped one is what unchecks the
                        // row picked before. For example, choosing row 3 after row 1 redraws both.
                        setNewData(mClassList);

                    }
                });

            }
        };
        rv.setAdapter(baseQuickAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public interface OnItemClickListener {
        void onItemClick(HomeWorkTitleListBean selected);
    }

}
