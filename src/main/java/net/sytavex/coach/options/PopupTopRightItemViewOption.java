/*
 * Shows a small action menu with modify and delete entries. Each entry calls its own listener,
 * registered through the matching setter, and then dismisses the popup. An entry whose listener is
 * not set does nothing when tapped, and the menu stays open.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupTopRightItemViewOption extends BasePopupWindow {


    private View.OnClickListener onModifyClickListener;
    private View.OnClickListener onDelClickListener;

    public void setOnModifyClickListener(View.OnClickListener onModifyClickListener) {
        this.onModifyClickListener = onModifyClickListener;
    }

    public void setOnDelClickListener(View.OnClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }


    public PopupTopRightItemViewOption(Context context) {
        super(context);
    }

    private AppCompatTextView tv_modify, tv_del;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_toprightitem_option_view);
        tv_modify = view.findViewById(R.id.tv_modify);
        tv_del = view.findViewById(R.id.tv_del);
        // The listener is read at tap time, so the setters work whether they are called before or
        // after the view is built.
        tv_modify.setOnClickListener(v -> {
                    if (onModifyClickListener != null) {
                        onModifyClickListener.onClick(v);
                        dismiss();
                    }
                }
        );
        tv_del.setOnClickListener(v -> {
                    if (onDelClickListener != null) {
                        onDelClickListener.onClick(v);
                        dismiss();
                    }
                }
        );
        return view;
    }

}
