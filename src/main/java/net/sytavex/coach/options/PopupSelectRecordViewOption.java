/*
 * Shows a chooser popup with a video row, a sound row and a cancel button. Each row reports the
 * tap to an OnSelectRecordListener, passing the popup itself, and leaves the popup open. Only
 * cancel closes it from within this class.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 录制视频和录制语音弹窗
 */

public class PopupSelectRecordViewOption extends BasePopupWindow {

    private LinearLayout ll_video;
    private LinearLayout ll_sound;
    private AppCompatTextView tv_cancel;
    private OnSelectRecordListener onSelectRecordListener;

    public PopupSelectRecordViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_select_record_option_view);
        ll_video = view.findViewById(R.ViewIds.ll_video);
        ll_sound = view.findViewById(R.ViewIds.ll_sound);
        tv_cancel = view.findViewById(R.ViewIds.tv_cancel);
        // Without a registered listener these taps do nothing. Passing the popup lets the receiver
        // decide whether to dismiss it or keep it shown.
        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectRecordListener != null) {
                    onSelectRecordListener.onItemVideoClick(PopupSelectRecordViewOption.this);
                }
            }
        });
        ll_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectRecordListener != null) {
                    onSelectRecordListener.onItemSoundClick(PopupSelectRecordViewOption.this);
                }
            }
        });

        tv_cancel.setOnClickListener((View view1) -> {
            dismiss();
        });
        return view;
    }

    public void setOnSelectRecordListener(OnSelectRecordListener onSelectRecordListener) {
        this.onSelectRecordListener = onSelectRecordListener;
    }

    /**
     * Both callbacks receive the popup instance that fired, so a handler can close or reuse that
     * exact popup.
     */
    public interface OnSelectRecordListener {
        void onItemVideoClick(PopupSelectRecordViewOption option);
        void onItemSoundClick(PopupSelectRecordViewOption option);
    }

}
