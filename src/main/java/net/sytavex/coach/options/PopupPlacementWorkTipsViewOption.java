/*
 * Shows a fixed tips popup inflated from popup_placement_work_tips_option_view. Its only button,
 * tv_ok, dismisses it, and no result reaches the caller.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupPlacementWorkTipsViewOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;

    public PopupPlacementWorkTipsViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_placement_work_tips_option_view);
        tv_ok = (AppCompatTextView) view.findViewById(R.ViewIds.tv_ok);
        tv_ok.setOnClickListener((View v) -> {
            dismiss();
        });
        return view;
    }
}
