/*
 * Builds the popup's view from its layout and wires its two text items to listeners that the owner
 * sets separately. Either listener may stay null, and then a tap only closes the popup.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Two sort choices for the analysis detail: by question number or by correct rate. A choice
 * closes the popup, then runs its listener.
 */
public class PopupAnalysisSortItemViewOption extends BasePopupWindow {

    private View.OnClickListener onNumClickListener;
    private View.OnClickListener onCorrectClickListener;

    public PopupAnalysisSortItemViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_analysis_sort_option_view);
        // dismiss runs first, so the popup is closed before the listener's work begins, even if
        // that work opens another view.
        view.findViewById(R.id.tv_sort1).setOnClickListener(v -> {
            dismiss();
            if (onNumClickListener != null) onNumClickListener.onClick(v);
        });
        view.findViewById(R.id.tv_sort2).setOnClickListener(v -> {
            dismiss();
            if (onCorrectClickListener != null) onCorrectClickListener.onClick(v);
        });
        return view;
    }

    /**
     * The field is read at tap time, so the listener may be set before or after the view is
     * created.
     */
    public void setOnNumClickListener(View.OnClickListener listener) {
        onNumClickListener = listener;
    }

    public void setOnCorrectClickListener(View.OnClickListener listener) {
        onCorrectClickListener = listener;
    }
}
