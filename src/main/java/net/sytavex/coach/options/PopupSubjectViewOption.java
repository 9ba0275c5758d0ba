/*
 * Shows a popup of subject tags in a flow layout where the user picks one or more subjects and
 * confirms with OK. setAdapter binds a string list, and each tag is drawn from the shared
 * selection list. Each tag tap edits that list and asks the adapter to redraw, so tag colours
 * track the list. onCreateContentView must run before setAdapter, because the adapter is attached
 * to the flow layout that onCreateContentView finds. OK hands the selection to the listener only
 * when it is non-empty.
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

import razerdp.basepopup.BasePopupWindow;

public class PopupSubjectViewOption extends BasePopupWindow {

    private OnItemClickListener onItemClickListener;

    /*选中的科目*/
    List<String> mSelectList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private TagAdapter tagAdapter;
    List<String> mList = new ArrayList<>();

    /**
     * Stores the list for the tap handler and builds the adapter over that same list, so tap
     * positions index the entries that were drawn.
     */
    public void setAdapter(List<String> mList) {
        this.mList = mList;
        tagAdapter = new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subject_view, mFlowLayout, false);
                tv.setText(s);

                // A selected tag gets white text on the checked background, and any other tag gets
                // grey text on the normal one. notifyDataChanged reruns this for every tag after a
                // tap.
                if (mSelectList.contains(s)) {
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

    public PopupSubjectViewOption(Context context) {
        super(context);
    }

    private TagFlowLayout mFlowLayout;
    private AppCompatTextView tv_ok, tv_cancel;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_subject_option_view);
        mFlowLayout = view.findViewById(R.id.flow_layout);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(v -> {
            // With no listener set, OK just dismisses. With a listener, an empty selection shows a
            // toast and returns early, keeping the popup open. Otherwise the listener gets this
            // popup's own selection list, not a copy.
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
                // "全部科目" is exclusive: choosing it clears other selections, choosing others clears it
                if ("全部科目".equals(mList.get(position))) {
                    if (mSelectList.contains(mList.get(position)))
                        mSelectList.remove(mList.get(position));
                    else {
                        mSelectList.clear();
                        mSelectList.add(mList.get(position));
                    }
                } else {
                    // Expects the all-subjects tag at index 0: picking an ordinary subject while
                    // that tag is selected clears it first. Example with [全部科目, 语文, 数学]: tapping
                    // 语文 then 数学 gives [语文, 数学]; tapping 全部科目 gives [全部科目]; tapping 语文 after that
                    // gives [语文].
                    if (mSelectList.contains(mList.get(0)))
                        mSelectList.clear();
                    if (mSelectList.contains(mList.get(position))) {
                        mSelectList.remove(mList.get(position));
                    } else {
                        mSelectList.add(mList.get(position));
                    }
                }
                tagAdapter.notifyDataChanged();
                return true;
            }
        });
        return view;
    }

    public static interface OnItemClickListener {
        void onItemClick(List<String> selectList);
    }
}
