/*
 * Builds a popup with a text field, a confirm button and a cancel button, and hands the trimmed
 * text the user entered to a listener registered through setOnItemClickListener.
 */
package net.sytavex.media.popup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.media.R;

import razerdp.basepopup.BasePopupWindow;

public class ExplainPopupInput extends BasePopupWindow {
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    private AppCompatEditText et_text;

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ExplainPopupInput(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.explain_popup_input);
        tv_ok = inflate.findViewById(R.id.tv_ok);
        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        et_text = inflate.findViewById(R.id.ed_title);

        tv_ok.setOnClickListener(v -> {
            // Blank or whitespace-only input is ignored. The popup also stays open when no
            // listener is set, because dismiss runs only after the text has been delivered.
            if (!"".equals(et_text.getText().toString().trim())) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(et_text.getText().toString().trim());
                    dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    /**
     * Does nothing until onCreateContentView has bound et_text; after that it fills the field and
     * puts the cursor after the last character.
     */
    public void setText(String text) {
        if (et_text != null){
            et_text.setText(text);
            et_text.setSelection(text.length());
        }

    }


    public interface OnItemClickListener {
        void onItemClick(String inputtext);
    }
}
