/*
 * Binds each InputScoreBean to a row with the user's name and two editable score fields, and
 * writes edits back into the same bean. Each field has its own TextWatcher, attached only while
 * that field has focus. The bean therefore holds the latest typed text and an isedit flag that
 * other code can read from the adapter's data.
 */
package net.sytavex.mine.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.sytavex.mine.R;
import net.sytavex.mine.bean.InputScoreBean;

public class ClassInputScoreAdapter extends BaseQuickAdapter<InputScoreBean, BaseViewHolder> {

    public ClassInputScoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputScoreBean item) {
        helper.setText(R.id.tv_name, item.getUsername());
        AppCompatEditText et_to_test = helper.getView(R.id.et_to_test);
        AppCompatEditText et_pop_test = helper.getView(R.id.et_pop_test);
        // Unless a field is focused, no watcher from this bind is attached at this point, so
        // filling a recycled row does not write its values back into the bean.
        et_to_test.setText(item.getInscore());
        et_pop_test.setText(item.getOutscore());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inscore = item.getInscore();
                // isedit compares the new text with the stored value before that value is
                // overwritten, so it reflects only the latest change. With inscore "80", typing
                // "805" sets it true and stores "805". Each field's watcher also overwrites the
                // flag set by the other field.
                if (!s.toString().equals(inscore)){
                    item.setIsedit(true);
                }else{
                    item.setIsedit(false);
                }
                // An emptied field is stored as an empty string rather than keeping the old score.
                if (TextUtils.isEmpty(s.toString())){
                    item.setInscore("");
                }else{
                    item.setInscore(s.toString());
                }
            }
        };
        // Adding the watcher on focus and removing it on blur keeps typing tied to this row's
        // item. Each bind replaces the focus listener with one that holds the newly created
        // watcher.
        et_to_test.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_to_test.addTextChangedListener(textWatcher);
                } else {
                    et_to_test.removeTextChangedListener(textWatcher);
                }
            }
        });

        TextWatcher popWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String outscore = item.getOutscore();
                if (!s.toString().equals(outscore)){
                    item.setIsedit(true);
                }else{
                    item.setIsedit(false);
                }
                if (TextUtils.isEmpty(s.toString())){
                    item.setOutscore("");
                }else{
                    item.setOutscore(s.toString());
                }

            }
        };
        et_pop_test.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_pop_test.addTextChangedListener(popWatcher);
                } else {
                    et_pop_test.removeTextChangedListener(popWatcher);
                }
            }
        });
    }


}
