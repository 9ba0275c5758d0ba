/*
 * Shows subject tags in a TagFlowLayout for multiple selection, where the tag named "全部科目"
 * excludes all others. setAdapter builds the tag views and colours each one by whether mSelectList
 * contains it. The tag click listener edits mSelectList and redraws, and confirm hands mSelectList
 * to the listener. setAdapter uses mFlowLayout, so it must follow onCreateContentView, and the
 * selection is kept across setAdapter calls.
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

public class PopupSubjectMutViewOption extends BasePopupWindow {

    private TagFlowLayout mFlowLayout;
    private TagAdapter tagAdapter;
    /**
     * Selection state shared by the tag views, the click handler and confirm. Membership is
     * decided by SubjectBean equals.
     */
    List<SubjectBean> mSelectList = new ArrayList<>();

    List<SubjectBean> mList = new ArrayList<>();
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupSubjectMutViewOption(Context context) {
        super(context);
    }

    public void setAdapter(List<SubjectBean> l) {
        this.mList = l;
        // Each redraw inflates fresh TextViews, so the checked look comes solely from mSelectList
        // at that moment.
        tagAdapter = new TagAdapter<SubjectBean>(l) {
            @Override
            public View getView(FlowLayout parent, int position, SubjectBean bean) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_view,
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
        };
        mFlowLayout.setAdapter(tagAdapter);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_subject_option_view);
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        tv_cancel = (AppCompatTextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (AppCompatTextView) view.findViewById(R.id.tv_ok);
        // The empty-selection check runs only when a listener exists: an empty pick then shows a
        // toast and keeps the popup open. With no listener, confirm just closes. The listener
        // receives the live mSelectList field itself.
        tv_ok.setOnClickListener((View view1) -> {
            if (onItemClickListener != null) {
                if (mSelectList.isEmpty()) {
                    ToastUtils.showShort("请选择科目");
                    return;
                }
                onItemClickListener.onItemClick(mSelectList);
            }
            dismiss();
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the all-subjects tag toggles it, and turning it on drops every other
                // choice. For example, {Math, English} becomes {all}.
                if ("全部科目".equals(mList.get(position).getSubject_name())) {
                    if (mSelectList.contains(mList.get(position))) {
                        mSelectList.remove(mList.get(position));
                    } else {
                        mSelectList.clear();
                        mSelectList.add(mList.get(position));
                    }
                } else {
                    // Any other tag first clears the selection if the item at index 0 is selected,
                    // so the all-subjects tag must be first for exclusivity to hold. For example,
                    // {all} then Math gives {Math}, and tapping Math again gives {}.
                    if (mSelectList.contains(mList.get(0))) {
                        mSelectList.clear();
                    }

                    if (mSelectList.contains(mList.get(position))) {
                        mSelectList.remove(mList.get(position));
                    } else {
                        mSelectList.add(mList.get(position));
                    }
                }
                // Redraws every tag so the colours follow the edited selection.
                tagAdapter.notifyDataChanged();
                return true;
            }
        });

        return view;
    }


    public interface OnItemClickListener {
        void onItemClick(List<SubjectBean> selected);
    }
}
