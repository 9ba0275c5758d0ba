/*
 * Shows a confirm dialog from its own layout, with OK and cancel. Cancel only dismisses. OK passes
 * the click to the listener registered with setOnClickListener and then closes the popup. Without
 * a listener, the OK tap is ignored and the popup stays up.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupTempSubmitViewOption extends BasePopupWindow {


    private View.OnClickListener onClickListener;

    public PopupTempSubmitViewOption(Context context) {
        super(context);
    }

    private AppCompatTextView tv_ok, tv_cancel;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_tempsubmit_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
                    dismiss();
                }
        );
        // The listener is called before dismiss, inside the same null check, so a missing listener
        // also skips dismissal.
        tv_ok.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                        dismiss();
                    }
                }
        );
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
