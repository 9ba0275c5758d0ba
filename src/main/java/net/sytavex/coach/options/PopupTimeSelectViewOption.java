/*
 * Shows a publish-time chooser with a publish-now option and a scheduled option, each marked by a
 * dot background. Publish-now starts highlighted. Tapping an option whose listener is set moves
 * the blue dot to it, greys the other, calls that listener and dismisses. An option whose listener
 * is not set ignores taps, and cancel dismisses.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupTimeSelectViewOption extends BasePopupWindow {


    private View.OnClickListener onNowClickListener;
    private View.OnClickListener onAppointClickListener;

    public PopupTimeSelectViewOption(Context context) {
        super(context);
    }

    private AppCompatTextView tv_ok, tv_cancel;
    private FrameLayout fl_publish_now_bk, fl_publish_appointment_bk;
    private LinearLayout fl_publish_now, fl_publish_appointment;
    private int mSelect = 0;

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_timeselect_option_view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        fl_publish_now_bk = view.findViewById(R.id.fl_publish_now_bk);
        fl_publish_appointment_bk = view.findViewById(R.id.fl_publish_appointment_bk);
        fl_publish_now = view.findViewById(R.id.fl_publish_now);
        fl_publish_appointment = view.findViewById(R.id.fl_publish_appointment);
        // The initial state marks publish-now as the current choice.
        fl_publish_now_bk.setBackgroundResource(R.drawable.blue_dot_bg_shape);
        fl_publish_appointment_bk.setBackgroundResource(R.drawable.gray_dot_bg_shape);
        tv_ok.setOnClickListener(v -> {
                }
        );
        tv_cancel.setOnClickListener(v -> {
                    dismiss();
                }
        );
        fl_publish_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight swap and dismissal both sit inside the null check, so without
                // setOnNowClickListener this option leaves the dot where it is.
                if (onNowClickListener != null) {
                    fl_publish_now_bk.setBackgroundResource(R.drawable.blue_dot_bg_shape);
                    fl_publish_appointment_bk.setBackgroundResource(R.drawable.gray_dot_bg_shape);
                    onNowClickListener.onClick(v);
                    dismiss();
                }
            }
        });
        fl_publish_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the publish-now handler, with the two dot backgrounds swapped.
                if (onAppointClickListener != null) {
                    fl_publish_appointment_bk.setBackgroundResource(R.drawable.blue_dot_bg_shape);
                    fl_publish_now_bk.setBackgroundResource(R.drawable.gray_dot_bg_shape);
                    onAppointClickListener.onClick(v);
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Each click handler reads its listener field at tap time, so listeners may be set before or
     * after the view is built.
     */
    public void setOnNowClickListener(View.OnClickListener onNowClickListener) {
        this.onNowClickListener = onNowClickListener;
    }

    public void setOnAppointClickListener(View.OnClickListener onAppointClickListener) {
        this.onAppointClickListener = onAppointClickListener;
    }
}
