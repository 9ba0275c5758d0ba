/*
 * Shows a two-button confirmation popup built from popup_update_work_option_view. The caller
 * registers a click listener. The confirm button forwards the tap to that listener and then closes
 * the popup, while the cancel button only closes it.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupUpdateWorkOption extends BasePopupWindow {

    private View.OnClickListener onClickListener;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;

    public PopupUpdateWorkOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_update_work_option_view);
        tv_ok = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_ok);
        tv_cancel = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_cancel);
        // Both forwarding and dismissing depend on a listener being set, so without one a tap on
        // confirm does nothing and the popup stays open.
        tv_ok.setOnClickListener((v) -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(v -> dismiss());
        return inflate;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
