/*
 * Shows a two-button confirmation popup. Confirm forwards its click to the listener set through
 * setOnClickListener and then closes, while cancel only closes. Cancel works whether or not a
 * listener was set.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupNotificationViewOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    private View.OnClickListener onClickListener;

    public PopupNotificationViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_notification_option_view);
        tv_ok = (AppCompatTextView) view.findViewById(R.ViewIds.tv_ok);
        tv_cancel = (AppCompatTextView) view.findViewById(R.ViewIds.tv_cancel);
        // With no listener set, tapping confirm neither calls anything nor dismisses, so the popup
        // stays visible until cancel is used.
        tv_ok.setOnClickListener((View v) -> {
            if (null != onClickListener) {
                onClickListener.onClick(v);
                dismiss();
            }
        });

        tv_cancel.setOnClickListener((View v) -> {
            dismiss();
        });
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
