/*
 * Popup for marking wrong questions during correction and entering a score. It shows one tag per
 * question id in mList, numbered from 1 and preselected when its id appears as a string in
 * wrongquestions. Selecting or clearing a tag adds or removes that string in wrongquestions.
 * Because the list passed to the constructor is kept by reference, the caller's list changes too.
 * getWrongquestions and getScore return the results.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.EditInputFilter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import net.sytavex.record.R;

import razerdp.basepopup.BasePopupWindow;

/*
 *  说明：批改打标，获取错题
 */
public class ChooseWrongMarkPopWindow extends BasePopupWindow {

    private TagFlowLayout mFlowLayout;
    private OnItemClickListener onItemClickListener;
    private AppCompatEditText edt_input;
    private ArrayList<Integer> mList = new ArrayList<>();
    private ArrayList<String> wrongquestions = new ArrayList<>();

    public ChooseWrongMarkPopWindow(Context context, ArrayList<Integer> list, ArrayList<String> simpleList, String simpleScore) {
        super(context);
        // Both lists are kept as given, not copied. Selection changes therefore edit the caller's
        // simpleList directly.
        mList = list;
        wrongquestions = simpleList;
        // edt_input is used here, so it must already be bound by onCreateContentView when this
        // runs.
        edt_input.setText(simpleScore);
        setFlowAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_choose_wrongmark_list);
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        edt_input = (AppCompatEditText) view.findViewById(R.id.edt_input);
        // Text typed into the score field is filtered by EditInputFilter.
        InputFilter[] filters = {new EditInputFilter()};
        edt_input.setFilters(filters);
        return view;
    }

    public ArrayList<String> getWrongquestions() {
        return wrongquestions;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public String getScore() {
        // Returns the trimmed score text, or an empty string when the field is not bound.
        return null != edt_input ? edt_input.getText().toString().trim() : "";
    }

    /**
     * 描述: 批改打标-获取错题
     */
    private void setFlowAdapter() {
        mFlowLayout.setAdapter(new TagAdapter<Integer>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, Integer s) {
                LinearLayout tv = (LinearLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flow_sroce_select_view, mFlowLayout, false);
                AppCompatTextView tv_questionCount = (AppCompatTextView) tv.findViewById(R.id.tv_questionCount);
                // The label is the position of the first equal id, plus one. For example, mList
                // [11, 15, 20] shows 1, 2, 3, and with wrongquestions ["15"] only the second tag
                // starts selected.
                tv_questionCount.setText(String.valueOf(mList.indexOf(s) + 1));

                // 错误题目选择时是被选择状态
                if (wrongquestions.contains(String.valueOf(s))) {
                    tv.findViewById(R.id.fl_select).setSelected(true);
                    tv.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    tv.findViewById(R.id.fl_select).setSelected(false);
                    tv.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                }
                return tv;
            }

            @Override
            public boolean setSelected(int position, Integer s) {
                // Decides each tag's initial checked state, using the same string check as
                // getView.
                return wrongquestions.contains(String.valueOf(s));
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(false);
                view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                // Removes the id's string form by value, which matches the string form that
                // onSelected adds.
                wrongquestions.remove(String.valueOf(mList.get(position)));
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(true);
                view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                // This check keeps each id at most once in wrongquestions when a tag is selected
                // again.
                if (!wrongquestions.contains(String.valueOf(mList.get(position)))) {
                    wrongquestions.add(String.valueOf(mList.get(position)));
                }
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                return true;
            }
        });
    }
}
