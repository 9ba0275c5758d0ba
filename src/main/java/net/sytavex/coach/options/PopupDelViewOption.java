/*
 * Shows a plain delete confirmation. Confirm passes its click to the listener from
 * setOnClickListener and then dismisses, and cancel just dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupDelViewOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;

    private View.OnClickListener onClickListener;

    public PopupDelViewOption(Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_del_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // The popup closes on confirm only when a listener is set; otherwise the tap is ignored.
        tv_ok.setOnClickListener(view1 -> {
            if(onClickListener!=null){
                onClickListener.onClick(view1);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(view2 -> {
            dismiss();
        });
        return view;
    }


    public void  setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
}
