/*
 * Shows a confirm dialog for deleting a named homework template. The constructor writes the prompt
 * and recolors the template name inside it with the link builder library. Confirm calls the
 * listener from setOnClickListener and then dismisses; cancel only dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.klinker.android.link_builder.ExtensionsKt;
import com.klinker.android.link_builder.Link;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupDelTemplateViewOption extends BasePopupWindow {

    private AppCompatTextView tv_content;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;

    private View.OnClickListener onClickListener;

    public PopupDelTemplateViewOption(Context context,String  templateName) {
        super(context);
        // Needs tv_content already assigned by onCreateContentView, since this runs right after
        // super(context).
        tv_content.setText("是否确认删除“"+templateName+"”这份作业模板");

        // The link matches the template name text, so only that part of the prompt gets the color,
        // with no underline. applyLinks must come after setText because it styles the text already
        // in the view.
        Link link = new Link(templateName)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1f);
        ExtensionsKt.applyLinks(tv_content, link);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_del_template_option_view);
        tv_content = view.findViewById(R.id.tv_content);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // Without a listener, confirm neither calls anything nor closes the popup.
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
