/*
 * Shows a score entry popup that keeps the typed value within 1 to 200 while the user types, and
 * hands the trimmed text to a listener on confirm. A TextWatcher on et_text replaces out-of-range
 * text with "200" and empties values that parse to zero or below, showing a toast each time.
 * setText works only after onCreateContentView has bound the field.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 输入分值弹窗
 */

public class PopupScoreInput extends BasePopupWindow {
    private AppCompatTextView tv_enter;
    private AppCompatEditText et_text;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    public PopupScoreInput(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        View view = createPopupById(R.layout.coach_popup_score_input);
        tv_enter = (AppCompatTextView) view.findViewById(R.ViewIds.tv_enter);
        et_text = (AppCompatEditText) view.findViewById(R.ViewIds.et_text);

        // Blank input is not submitted. Without a listener the popup stays open, because dismissal
        // comes only after the listener call.
        tv_enter.setOnClickListener((View view1) -> {
            if (!"".equals(et_text.getText().toString().trim())) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(et_text.getText().toString().trim());
                    dismiss();
                }
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before a change whenever that text was two digits with a
            // value of at least 10. It is written only in beforeTextChanged.
            private String outStr = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
                if(str.length()==2){
                    int out = Integer.parseInt(str);
                    if(out >= 10){
                        outStr = str;
                    }
                }

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if(!TextUtils.isEmpty(str)){
                    // 分值只允许 1 到 200
                    String regex = "^([1-9]|[1-9]\\d|1\\d{2}|200)$";
                    Pattern pattern= Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(str);
                    if(!matcher.find()&&!"".equals(str)){
                        et_text.setText("200");
                        ToastUtils.showShort("请输入200以内的分值");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String current = et_text.getText().toString();
                if (!TextUtils.isEmpty(current)) {
                    // Reads the field's current text, which may already be the "200" written
                    // above, and empties the field when the number is zero or negative.
                    if (Integer.parseInt(current) <= 0) {
                        et_text.setText("");
                        ToastUtils.showShort("请输入200以内的分值");
                    }
                }
            }
        });
        return view;
    }

    /**
     * Puts the caret at the end of whatever text the field actually holds after setting.
     */
    public void setText(String text){
        if (et_text != null){
            et_text.setText(text);
            et_text.setSelection(et_text.getText().length());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String selected);
    }
}
