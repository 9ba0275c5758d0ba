/*
 * Shows a dialog with an EditText and a button. show() creates the fragment, stores the starting
 * text and colour in fields and attaches it. The views are built in code, and the button passes
 * the edited text and the unchanged colour to the listener, then dismisses the dialog. Set the
 * listener on the fragment returned by show().
 */
package net.sytavex.record.popwindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog to type or edit a text tag; "完成" hands back the text and its colour.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";
    private String text;
    private int colorCode;
    private OnTextEditorListener onTextEditorListener;

    public static TextEditorDialogFragment show(AppCompatActivity activity, String text, int colorCode) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.text = text;
        fragment.colorCode = colorCode;
        // Attached through the activity's support fragment manager under TAG.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextEditorListener(OnTextEditorListener onTextEditorListener) {
        this.onTextEditorListener = onTextEditorListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(getContext());
        editText.setText(text);
        // The colour is only applied to the typed text and then handed back as received; the
        // dialog offers no way to change it.
        editText.setTextColor(colorCode);
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(v -> {
            // Without a listener the text is dropped, but the dialog still closes.
            if (onTextEditorListener != null) {
                onTextEditorListener.onDone(editText.getText().toString(), colorCode);
            }
            dismiss();
        });
        root.addView(editText);
        root.addView(done);
        return root;
    }

    public interface OnTextEditorListener {
        void onDone(String inputText, int colorCode);
    }
}
