/*
 * Shows a tips popup with a message area filled by setTvContent and one confirm button that runs
 * the caller's listener and then dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupDelNumTipsViewOption extends BasePopupWindow {


    private AppCompatTextView tv_content;
    private AppCompatTextView tv_ok;

    private View.OnClickListener onClickListener;
    public PopupDelNumTipsViewOption(Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_del_num_tips_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_content= view.findViewById(R.id.tv_content);
        // With no listener set, tapping confirm neither calls anything nor closes the popup.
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

    /**
     * Does nothing until onCreateContentView has assigned tv_content, so text set before then is
     * dropped.
     */
    public void setTvContent(String content){
        if(tv_content!=null){
            tv_content.setText(content);
        }

    }
}
