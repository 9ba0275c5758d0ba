/*
 * Shows a single-button notice whose message text is passed to the constructor. OK forwards the
 * click to the listener and dismisses. With no listener set, the popup stays open after OK, since
 * OK is the only button wired here.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupTempTipsViewOption extends BasePopupWindow {

    private View.OnClickListener onClickListener;

    public PopupTempTipsViewOption(Context context,String tips) {
        super(context);
        // tv_tips is assigned in onCreateContentView, so this line depends on that method having
        // run during super(context).
        tv_tips.setText(tips);
    }

    private AppCompatTextView tv_ok,tv_tips;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_temptips_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_tips = view.findViewById(R.id.tv_tips);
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
