/*
 * A pop-up asking whether to submit the current video as the standard explanation for a named
 * title. It has an editable title field and play, replay, save and save-next actions. The base
 * constructor must have built the content through onCreateContentView before this constructor
 * fills the views from grammarTitle and isType. Each click goes to one OnSubmitClickListener. Save
 * and save-next first reject a blank title and then pass it trimmed, while play and replay pass no
 * title.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.klinker.android.link_builder.ExtensionsKt;
import com.klinker.android.link_builder.Link;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import net.sytavex.record.R;
import net.sytavex.record.R.ViewIds;

import razerdp.basepopup.BasePopupWindow;

public class SubmitRecordPopWindow extends BasePopupWindow {
    private AppCompatEditText ed_title;
    private AppCompatTextView tv_replay,tv_title,tv_save,tv_play,tv_save_next;
    private OnSubmitClickListener onSubmitClickListener;

    /**
     * grammarTitle becomes both the pre-filled title and part of the prompt; isType must be
     * non-null because it is unboxed.
     */
    public SubmitRecordPopWindow(Context context, String grammarTitle,Boolean isType) {
        super(context);
        ed_title.setText(grammarTitle);
        // true shows save-next; false removes it from the layout with GONE, so it leaves no empty
        // space.
        tv_save_next.setVisibility(isType?View.VISIBLE:View.GONE);
        String text = "是否将本视频作为“"+grammarTitle+"”的标准讲解";
        tv_title.setText(text);

        // Colours the grammarTitle text within the prompt, with no underline and a 0.1 alpha press
        // highlight.
        Link link = new Link(grammarTitle)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1F);
        ExtensionsKt.applyLinks(tv_title, link);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_submit_recrod);
        tv_replay = view.findViewById(ViewIds.tv_replay);
        ed_title = view.findViewById(ViewIds.ed_title);
        tv_title = view.findViewById(ViewIds.tv_title);
        tv_save = view.findViewById(ViewIds.tv_save);
        tv_play = view.findViewById(ViewIds.tv_play);
        tv_save_next = view.findViewById(ViewIds.tv_save_next);
        tv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener!=null){
                    onSubmitClickListener.replay(SubmitRecordPopWindow.this,v);
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title of "   " trims to "" and is refused with a toast; a title of " Lesson "
                // passes and reaches the listener as "Lesson".
                if (ed_title.getText().toString().trim().isEmpty()){
                    ToastUtils.showShort("请输入标题之后再保存");
                    return;
                }
                if (onSubmitClickListener!=null){
                    onSubmitClickListener.save(SubmitRecordPopWindow.this,v,ed_title.getText().toString().trim());
                }
            }
        });
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener!=null){
                    onSubmitClickListener.play(SubmitRecordPopWindow.this,v);
                }
            }
        });
        tv_save_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same blank-title rule as save, so both save actions deliver only non-empty
                // titles.
                if (ed_title.getText().toString().trim().isEmpty()){
                    ToastUtils.showShort("请输入标题之后再保存");
                    return;
                }
                if (onSubmitClickListener!=null){
                    onSubmitClickListener.saveNext(SubmitRecordPopWindow.this,v,ed_title.getText().toString().trim());
                }
            }
        });
        return view;
    }

    /**
     * Held in one field; setting it again replaces the previous listener, and clicks made before
     * any listener is set do nothing after the title check.
     */
    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public interface OnSubmitClickListener{
        void play(SubmitRecordPopWindow view,View v);
        void replay(SubmitRecordPopWindow view,View v);
        void save(SubmitRecordPopWindow view,View v,String title);
        void saveNext(SubmitRecordPopWindow view,View v,String title);
    }
}
