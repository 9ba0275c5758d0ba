/*
 * Shows a fixed tips popup inflated from popup_no_class_tips_option_view. Its only button, tv_ok,
 * closes it, and nothing is reported back to the caller.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 无班级提示弹窗
 */

public class PopupNoClassTipsViewOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;

    public PopupNoClassTipsViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_no_class_tips_option_view);
        tv_ok = (AppCompatTextView) view.findViewById(R.ViewIds.tv_ok);
        tv_ok.setOnClickListener((View v) -> {
            dismiss();
        });
        return view;
    }
}
