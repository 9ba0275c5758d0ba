/*
 * Shows a two-row filter popup: one row of recent-period tags and one row of show or hide tags,
 * each allowing a single choice. The chosen values live in selectTime and selectMark, which start
 * at the first entry of each row. Each tap overwrites one of them and redraws its row, and OK
 * reports both. The constructor fills the two tag lists, onCreateContentView finds the views and
 * wires clicks, and the adapters are built 200 ms later by a posted setAdapter call.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupTimeLatelyViewOption extends BasePopupWindow {

    private OnItemClickListener onItemClickListener;

    TagFlowLayout mFlowTimeLayout;
    TagFlowLayout mFlowMarkLayout;
    private List<String> selectList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the period labels, which is the same list the time adapter draws from.
     */
    public List<String> getClassList() {
        return mListTime;
    }

    private TagAdapter tagTimeAdapter;
    private TagAdapter tagMarkAdapter;
    List<String> mListTime = new ArrayList<>();
    List<String> mListMark = new ArrayList<>();

    /**
     * Fills the fixed labels in display order. Tap positions index these lists, so reordering here
     * reorders the tags and what each tap selects.
     */
    public PopupTimeLatelyViewOption(Context context) {
        super(context);
        mListTime.add("近3天");
        mListTime.add("近7天");
        mListTime.add("近15天");
        mListTime.add("近30天");
        mListMark.add("显示");
        mListMark.add("不显示");
    }

    /**
     * Builds one adapter per row. Each getView compares its label with the current choice by
     * string equality, so a choice that matches no label leaves every tag in that row grey. This
     * needs both flow layouts, which onCreateContentView assigns before posting this call.
     */
    public void setAdapter() {

        tagTimeAdapter = new TagAdapter<String>(mListTime) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flow_tv_view, mFlowTimeLayout, false);
                tv.setText(s);
                // The selected label gets white text on the checked background, and every other
                // label gets grey text on the normal one.
                if (selectTime.equals(s)) {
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
        mFlowTimeLayout.setAdapter(tagTimeAdapter);

        tagMarkAdapter = new TagAdapter<String>(mListMark) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flow_tv_view, mFlowMarkLayout, false);
                tv.setText(s);
                if (selectMark.equals(s)) {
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
        mFlowMarkLayout.setAdapter(tagMarkAdapter);

    }

    private AppCompatTextView tv_ok, tv_cancel;

    @Override
    public void onShowing() {
        super.onShowing();
    }

    /**
     * These defaults are reported if the user taps OK without touching a row, so OK needs no empty
     * check.
     */
    String selectTime = "近3天";
    String selectMark = "显示";

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_timelately_option_view);
        mFlowTimeLayout = view.findViewById(R.id.flow_layout_time);
        mFlowMarkLayout = view.findViewById(R.id.flow_layout_mark);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        // Reports the current pair and dismisses; with no listener it only dismisses. Example:
        // tapping 近15天, then 不显示, then OK calls onItemClick("近15天", "不显示").
        tv_ok.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(selectTime, selectMark);
            }
            dismiss();
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping a period replaces the choice instead of toggling it, so tapping the selected tag
        // again keeps it selected.
        mFlowTimeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectTime = mListTime.get(position);
                tagTimeAdapter.notifyDataChanged();
                return true;
            }
        });

        // The mark row follows the same replace-on-tap rule, independently of the period row.
        mFlowMarkLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectMark = mListMark.get(position);
                tagMarkAdapter.notifyDataChanged();
                return true;
            }
        });

        // The adapters are attached 200 ms after the view is created, posted on the time layout.
        // Until then, both rows show no tags.
        mFlowTimeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        },200);

        return view;
    }

    public static interface OnItemClickListener {
        void onItemClick(String time, String mark);
    }
}
