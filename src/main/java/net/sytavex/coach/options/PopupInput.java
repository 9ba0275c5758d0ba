/*
 * Shows a one-line text entry popup whose confirm button hands the trimmed text to a listener
 * supplied by the caller and then closes. setText works only after onCreateContentView has bound
 * et_text.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 输入文字弹窗
 */

public class PopupInput extends BasePopupWindow {
    private AppCompatTextView tv_enter;
    private AppCompatEditText et_text;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    public PopupInput(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        View view = createPopupById(R.layout.coach_popup_input);
        tv_enter = (AppCompatTextView) view.findViewById(R.ViewIds.tv_enter);
        et_text = (AppCompatEditText) view.findViewById(R.ViewIds.et_text);

        // Empty or whitespace-only input is ignored. With no listener registered the popup also
        // stays open, because dismissal happens only after the listener has received the text.
        tv_enter.setOnClickListener((View view1) -> {
            if (!"".equals(et_text.getText().toString().trim())) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(et_text.getText().toString().trim());
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Does nothing before the content view exists. Otherwise it puts the caret after the last
     * character of the given text.
     */
    public void setText(String text){
        if (et_text != null){
            et_text.setText(text);
            et_text.setSelection(text.length());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String selected);
    }
}
