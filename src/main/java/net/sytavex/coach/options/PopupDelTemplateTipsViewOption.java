/*
 * Shows a fixed tips popup whose single confirm button runs a caller-supplied click listener and
 * then dismisses. With no listener set, the button does nothing.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupDelTemplateTipsViewOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;

    private View.OnClickListener onClickListener;
    public PopupDelTemplateTipsViewOption(Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_del_template_tips_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        // The listener receives the confirm button itself as the clicked view.
        tv_ok.setOnClickListener(view1 -> {
            if(onClickListener!=null){
                onClickListener.onClick(view1);
                dismiss();
            }

        });
        return view;
    }


    public void  setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }


}
