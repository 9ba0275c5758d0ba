/*
 * A pop-up with play, replay, save and save-next actions for a recording, each forwarded to one
 * OnSubmitClickListener. onCreateContentView binds the buttons and wires their clicks. The pop-up
 * makes no decision of its own beyond the title check on save-next. Acting on the recording or
 * dismissing the pop-up is left to the listener, which receives this pop-up and the clicked view.
 * Clicks made before a listener is set do nothing.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.ToastUtils;

import net.sytavex.record.R;
import net.sytavex.record.R.ViewIds;

import razerdp.basepopup.BasePopupWindow;

public class RecordPopWindow extends BasePopupWindow {
    private AppCompatEditText ed_title;
    private AppCompatTextView tv_play,tv_replay,tv_title,tv_save,tv_save_next;
    private OnSubmitClickListener onSubmitClickListener;

    public RecordPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_recrod);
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
                 onSubmitClickListener.replay(RecordPopWindow.this,v);
             }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener!=null){
                    // Save sends an empty title and does no title check, unlike save-next.
                    onSubmitClickListener.save(RecordPopWindow.this,v,"");
                }
            }
        });
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener!=null){
                    onSubmitClickListener.play(RecordPopWindow.this,v);
                }
            }
        });
        tv_save_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: "  " trims to "", a toast asks for a
                // title, and the listener is not called.
                if (ed_title.getText().toString().trim().isEmpty()){
                    ToastUtils.showShort("请输入标题之后再保存");
                    return;
                }
                if (onSubmitClickListener!=null){
                    // Passes the trimmed title, so " Intro " arrives as "Intro".
                    onSubmitClickListener.saveNext(RecordPopWindow.this,v,ed_title.getText().toString().trim());
                }
            }
        });
        return view;
    }

    /**
     * Replaces any earlier listener; null makes all four actions do nothing.
     */
    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * Each callback gets this pop-up and the clicked view; the two save callbacks also get the
     * title.
     */
    public interface OnSubmitClickListener{
        void play(RecordPopWindow view,View v);
        void replay(RecordPopWindow view,View v);
        void save(RecordPopWindow view,View v,String title);
        void saveNext(RecordPopWindow view,View v,String title);
    }
}
