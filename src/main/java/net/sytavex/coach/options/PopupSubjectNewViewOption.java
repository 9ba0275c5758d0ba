/*
 * Shows subject tags for choosing one subject, where cancel restores the last confirmed choice.
 * mSelectList is the pick being edited and mTempSelectList the confirmed one. Confirm copies the
 * former into the latter before notifying the listener, and cancel copies it back.
 * onCreateContentView installs a tag listener that only redraws; setAdapter needs mFlowLayout, so
 * it must run after that, and it replaces that listener with one making the tapped tag the only
 * selection.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.SubjectBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择科目
 */

public class PopupSubjectNewViewOption extends BasePopupWindow {

    TagFlowLayout mFlowLayout;
    private TagAdapter tagAdapter;
    private List<SubjectBean> mSelectList = new ArrayList<>();
    /**
     * Last confirmed selection, filled by confirm and setSelectList. setAdapter never clears it,
     * so cancel can still restore it after the data is reset.
     */
    private List<SubjectBean> mTempSelectList = new ArrayList<>();

    List<SubjectBean> mList = new ArrayList<>();
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupSubjectNewViewOption(Context context) {
        super(context);
    }

    public List<SubjectBean> getList() {
        return mList;
    }

    /**
     * Clears the working selection but not the confirmed one. Any setSelectList call meant to
     * preselect a tag therefore has to come after this.
     */
    public void setAdapter(List<SubjectBean> l) {
        this.mList = l;
        mSelectList.clear();
        tagAdapter = new TagAdapter<SubjectBean>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, SubjectBean bean) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_tv_view,
                        mFlowLayout, false);
                tv.setText(bean.getSubject_name());

                if (mSelectList.contains(bean)) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setBackgroundResource(R.drawable.subject_checked_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.subject_normal_bg);
                    tv.setTextColor(Color.parseColor("#757575"));
                }
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);

            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);

            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        // Replaces the current selection rather than adding to it: with {Math} selected, tapping
        // English gives {English}. This listener takes the place of the one set in
        // onCreateContentView.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                    mSelectList.clear();
                    mSelectList.add(mList.get(position));
                tagAdapter.notifyDataChanged();
                return false;
            }
        });
    }

    @Override
    public void onShowing() {
        super.onShowing();
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_subjects_option_view);
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        tv_cancel = (AppCompatTextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (AppCompatTextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener((View view1) -> {
            if (onItemClickListener != null) {
                // An empty pick shows a toast and keeps the popup open. Otherwise the pick is
                // saved as confirmed and passed on as the live list. Without a listener the popup
                // closes and nothing is saved.
                if (mSelectList.isEmpty()) {
                    ToastUtils.showShort("请选择科目");
                    return;
                } else {
                    mTempSelectList.clear();
                    mTempSelectList.addAll(mSelectList);
                }
                onItemClickListener.onItemClick(mSelectList);
            }
            dismiss();
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards unconfirmed taps: with {Math} confirmed, tapping English and then
                // cancel gives {Math} again. This uses tagAdapter, so setAdapter must have been
                // called first.
                mSelectList.clear();
                mSelectList.addAll(mTempSelectList);
                tagAdapter.notifyDataChanged();
                dismiss();
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tagAdapter.notifyDataChanged();
                return true;
            }
        });


        return view;
    }


    /**
     * Appends to both lists instead of replacing, so repeated calls build up several selected
     * subjects. The redraw is skipped until setAdapter has created tagAdapter.
     */
    public void setSelectList(SubjectBean bean) {
        mTempSelectList.add(bean);
        mSelectList.add(bean);
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<SubjectBean> selected);
    }
}
