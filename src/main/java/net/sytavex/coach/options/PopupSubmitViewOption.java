/*
 * Shows a confirm dialog with OK and cancel buttons. OK forwards its click to the listener set
 * through setOnClickListener and then dismisses. If no listener is set, OK does nothing and the
 * popup stays open. Cancel dismisses without calling the listener.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupSubmitViewOption extends BasePopupWindow {

    private View.OnClickListener onClickListener;

    public PopupSubmitViewOption(Context context) {
        super(context);
    }

    private AppCompatTextView tv_ok, tv_cancel;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_submit_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // Dismissal sits inside the null check, so it only ever follows a listener call.
        tv_ok.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                        dismiss();
                    }
                }
        );
        tv_cancel.setOnClickListener(v -> {
                    dismiss();
                }
        );
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
