/*
 * Shows a bottom-anchored dialog where the user types rework text, or fills it from one of three
 * hint views, and then confirms it. The host registers an OnClickListener through
 * setOnEnsureClickListener before the dialog is shown. onViewCreated binds the views and sends
 * every click to onClick. onClick either dismisses, copies a hint's inner text into the input, or
 * hands the trimmed input to the listener and then dismisses.
 */
package net.sytavex.homework.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.luojilab.component.basiclib.utils.util.ToastUtils;

import net.sytavex.homework.R;

public class ReWorkDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The hint views and the input are kept as fields because onClick reads the hints and writes
     * into the input; they are assigned only in onViewCreated.
     */
    private TextView tv_hint_one;
    private TextView tv_hint_two;
    private TextView tv_hint_three;
    private AppCompatEditText edit_input;
    /**
     * Receives the confirmed text. When it is null, confirming skips the empty-input check and
     * just closes the dialog.
     */
    private OnClickListener onClickListener;

    public static ReWorkDialogFragment newInstance() {
        return new ReWorkDialogFragment();
    }

    public void setOnEnsureClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, once the dialog window exists: bottom gravity,
        // full screen width, and a transparent window background in place of the default one.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        // The window animation is set only when a dialog exists; the layout is inflated either
        // way.
        if (dialog != null) {
            Window window = getDialog().getWindow();
            window.setWindowAnimations(R.style.pop_voice_animation);
        }
        return inflater.inflate(R.layout.ho_rework_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_close = view.findViewById(R.id_2.tv_close);
        edit_input = view.findViewById(R.id_2.edit_input);
        TextView tv_ensure = view.findViewById(R.id_2.tv_ensure);
        tv_hint_one = view.findViewById(R.id_2.tv_hint_one);
        tv_hint_two = view.findViewById(R.id_2.tv_hint_two);
        tv_hint_three = view.findViewById(R.id_2.tv_hint_three);
        tv_close.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
        tv_hint_one.setOnClickListener(this);
        tv_hint_two.setOnClickListener(this);
        tv_hint_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id_2.tv_close) {
            this.dismiss();
        } else if (v.getId() == R.id_2.tv_ensure) {
            // The input is trimmed, so text made only of whitespace counts as empty.
            String str_work = edit_input.getText().toString().trim();
            if (onClickListener != null) {
                // An empty entry shows a toast and returns before dismiss, so the dialog stays
                // open for another try.
                if (TextUtils.isEmpty(str_work)) {
                    ToastUtils.showShort(getResources().getString(R.string.please_input_work_scription));
                    return;
                }
                onClickListener.setEnsureListener(str_work);
            }
            this.dismiss();

        } else if (v.getId() == R.id_2.tv_hint_one) {
            // the hint text is wrapped in a leading and trailing character; strip them
            String str_one_hint = tv_hint_one.getText().toString().trim();
            // Needs a trimmed hint of at least two characters. For a five-character hint,
            // substring(1, 4) keeps the three middle characters.
            String content = str_one_hint.substring(1, str_one_hint.length() - 1);
            edit_input.setText(content);
            // Puts the cursor after the filled text so the user can keep typing from there.
            edit_input.setSelection(content.length());


        } else if (v.getId() == R.id_2.tv_hint_two) {
            String str_two_hint = tv_hint_two.getText().toString().trim();
            String content = str_two_hint.substring(1, str_two_hint.length() - 1);
            edit_input.setText(content);
            edit_input.setSelection(content.length());

        } else if (v.getId() == R.id_2.tv_hint_three) {
            String str_three_hint = tv_hint_three.getText().toString().trim();
            String content = str_three_hint.substring(1, str_three_hint.length() - 1);
            edit_input.setText(content);
            edit_input.setSelection(content.length());

        }
    }

    /**
     * Callback for the confirmed text. setEnsureListener receives the non-empty trimmed input just
     * before the dialog dismisses.
     */
    public interface OnClickListener {
        void setEnsureListener(String rework_str);
    }
}
