/*
 * A pop-up asking whether to submit the current audio as the standard explanation for a named
 * title, with an editable title field. The base constructor builds the content through
 * onCreateContentView. This class's constructor then fills the views from grammarTitle and isType,
 * so view binding has to come first. Replay, save and save-next clicks go to one
 * OnSubmitClickListener, and both save actions need a non-blank title, which they pass trimmed.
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

public class SubmitAudioPopWindow extends BasePopupWindow {
    /**
     * These fields have no initializers, so the values assigned while super(context) runs
     * onCreateContentView are not overwritten when this class's own field initialization follows.
     */
    private AppCompatEditText ed_title;
    private AppCompatTextView tv_replay, tv_ed_title, tv_title, tv_save, tv_save_next;
    private OnSubmitClickListener onSubmitClickListener;

    public SubmitAudioPopWindow(Context context, String grammarTitle, Boolean isType) {
        super(context);
        // Pre-fills the editable title, so saving without edits submits grammarTitle, trimmed.
        ed_title.setText(grammarTitle);
        // isType is unboxed here, so it must not be null; false hides save-next with GONE.
        tv_save_next.setVisibility(isType ? View.VISIBLE : View.GONE);
        tv_save_next.setVisibility(isType ? View.VISIBLE : View.GONE);
        String text = "是否将本音频作为“"+grammarTitle+"”的标准讲解";
        tv_title.setText(text);
        tv_ed_title.setText(grammarTitle);
        // Marks grammarTitle inside the prompt text with the colour resource, no underline and a
        // light 0.1 alpha press highlight.
        Link link = new Link(grammarTitle)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1F);
        ExtensionsKt.applyLinks(tv_title, link);

    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_submit_audio);
        tv_replay = view.findViewById(ViewIds.tv_replay);
        ed_title = view.findViewById(ViewIds.ed_title);
        tv_save = view.findViewById(ViewIds.tv_save);
        tv_ed_title = view.findViewById(ViewIds.tv_ed_title);
        tv_title = view.findViewById(ViewIds.tv_title);
        tv_save_next = view.findViewById(ViewIds.tv_save_next);
        tv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.replay(SubmitAudioPopWindow.this, v);
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title stops here with a toast asking for a title, and
                // the listener is not called.
                if (ed_title.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入标题之后再保存");
                    return;
                }
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.save(SubmitAudioPopWindow.this, v, ed_title.getText().toString().trim());
                }
            }
        });

        tv_save_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_title.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入标题之后再保存");
                    return;
                }
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.saveNext(SubmitAudioPopWindow.this, v, ed_title.getText().toString().trim());
                }
            }
        });
        return view;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * There is no play callback here, unlike the recording pop-ups; both save callbacks get the
     * trimmed, non-blank title.
     */
    public interface OnSubmitClickListener {

        void replay(SubmitAudioPopWindow view, View v);

        void save(SubmitAudioPopWindow view, View v, String title);

        void saveNext(SubmitAudioPopWindow view, View v, String title);
    }
}
