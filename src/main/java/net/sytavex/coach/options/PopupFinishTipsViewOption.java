/*
 * Shows a confirm popup whose message is the tips string given to the constructor. Confirm hands
 * the click to the listener and then dismisses; cancel only dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupFinishTipsViewOption extends BasePopupWindow {
    private AppCompatTextView tv_tips;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    private View.OnClickListener onClickListener;
    public PopupFinishTipsViewOption(Context context,String  tips) {
        super(context);
        // Needs tv_tips assigned by onCreateContentView before this line, since it is written
        // right after super(context).
        tv_tips.setText(tips);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_finishtips_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_tips = view.findViewById(R.id.tv_tips);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // The popup closes only after a listener has been called; with none, confirm does nothing.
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
