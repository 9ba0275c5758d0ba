/*
 * Shows a confirm dialog for deleting a video's explanation, with a title built from the
 * constructor argument. Confirm runs the listener from setOnClickListener and then dismisses;
 * cancel only dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupDelExplainViewOption extends BasePopupWindow {

    private AppCompatTextView tv_title;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;

    private View.OnClickListener onClickListener;

    public PopupDelExplainViewOption(Context context,String  title) {
        super(context);
        // Writes to tv_title, so onCreateContentView must already have assigned it by the time the
        // constructor body runs.
        tv_title.setText("是否将视频"+title+"解题思路删除？");

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_del_explain_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_title = view.findViewById(R.id.tv_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // The popup closes only after a listener has run; with none set, the tap does nothing.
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
