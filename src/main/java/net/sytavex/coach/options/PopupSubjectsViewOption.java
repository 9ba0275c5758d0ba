/*
 * Shows a popup of class-subject tags built from TeacherInfoClassBean objects, where one bean is
 * chosen and confirmed with OK. onCreateContentView finds the views and installs a tag handler
 * that only redraws. setAdapter later binds the beans, clears the selection and replaces that
 * handler with one that leaves a single bean selected after each tap. setSelectList can then
 * preselect a bean, and tag colours come from the shared selection list on every redraw.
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
import net.sytavex.coach.bean.TeacherInfoClassBean;

import razerdp.basepopup.BasePopupWindow;

public class PopupSubjectsViewOption extends BasePopupWindow {

    private OnItemClickListener onItemClickListener;

    TagFlowLayout mFlowLayout;
    /**
     * Holds the selected beans. getView matches against them with contains, so matching goes by
     * the bean's equals method.
     */
    private List<TeacherInfoClassBean> mSelectList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the list last passed to setAdapter, or an empty list before setAdapter has been
     * called.
     */
    public List<TeacherInfoClassBean> getList() {
        return mList;
    }

    private TagAdapter tagAdapter;
    List<TeacherInfoClassBean> mList = new ArrayList<>();

    /**
     * Needs mFlowLayout, so call it after the content view is created. Because this clears the
     * selection, any preselection from setSelectList must come after this call.
     */
    public void setAdapter(List<TeacherInfoClassBean> mList) {
        this.mList = mList;
        mSelectList.clear();
        tagAdapter = new TagAdapter<TeacherInfoClassBean>(this.mList) {

            @Override
            public View getView(FlowLayout parent, int position, TeacherInfoClassBean s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flow_tv_view, mFlowLayout, false);
                // Each tag shows the bean's subject text. A selected tag is white on the checked
                // background, and any other tag is grey on the normal one.
                tv.setText(s.getSubject());
                if (mSelectList.contains(s)) {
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
        // single selection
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

    public PopupSubjectsViewOption(Context context) {
        super(context);
    }

    private AppCompatTextView tv_ok, tv_cancel;

    @Override
    public void onShowing() {
        super.onShowing();
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_subjects_option_view);
        mFlowLayout = view.findViewById(R.id.flow_layout);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        // With no listener set, OK just dismisses. With a listener, an empty selection shows a
        // toast and keeps the popup open; otherwise the listener receives this popup's own
        // selection list before dismissal.
        tv_ok.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (!mSelectList.isEmpty()) {
                    onItemClickListener.onItemClick(mSelectList);
                } else {
                    ToastUtils.showShort("请选择科目");
                    return;
                }
            }
            dismiss();
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Adds the bean without clearing, so two calls highlight two tags until the next tap.
     * tagAdapter must already exist, so call this after setAdapter.
     */
    public void setSelectList(TeacherInfoClassBean bean) {
        mSelectList.add(bean);
        tagAdapter.notifyDataChanged();
    }

    public static interface OnItemClickListener {
        void onItemClick(List<TeacherInfoClassBean> selectList);
    }
}
