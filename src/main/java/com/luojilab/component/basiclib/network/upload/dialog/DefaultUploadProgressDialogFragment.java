/*
 * Shows upload progress in a dialog as byte counts, speed, a percentage label and a progress bar
 * with a maximum of 100, using the base_upload_progress layout. The views are looked up in
 * onViewCreated, so setProgress, setTips and reset work only after the view has been created. The
 * long-based setProgress turns raw byte counts, speed and a 0–1 fraction into display strings and
 * then hands them to the string-based overload. Dismissal runs the framework handling first and
 * then an optional listener.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.luojilab.component.basiclib.R;

/**
 * DefaultUploadProgressDialogFragment
 * 上传弹窗
 */

public class DefaultUploadProgressDialogFragment extends DialogFragment {
    private TextView downloadSize;
    private TextView netSpeed;
    private TextView tvProgress;
    private NumberProgressBar pbProgress;
    private AppCompatTextView tv_tips;
    private RelativeLayout rl_progress;
    private AppCompatTextView tv_retry;

    /**
     * Optional callback run after the framework's own dismiss handling; when it is null, dismissal
     * does nothing extra.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public static DefaultUploadProgressDialogFragment newInstance() {
        return new DefaultUploadProgressDialogFragment();
    }

    public DefaultUploadProgressDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, because the dialog is built from it afterwards.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_warp_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        int padding = (int) getResources().getDimension(R.dimen.px10);
        // Adds px10 of horizontal padding on both sides of the window's decor view, and no
        // vertical padding.
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view is not attached here and its layout_
        // parameters are not resolved against a container.
        return inflater.inflate(R.layout.base_upload_progress, null);
    }

    private void findView(View view) {
        downloadSize = view.findViewById(R.id.downloadSize);
        netSpeed = view.findViewById(R.id.netSpeed);
        tvProgress = view.findViewById(R.id.tvProgress);
        pbProgress = view.findViewById(R.id.pbProgress);
        tv_tips = view.findViewById(R.id.tv_tips);
        rl_progress = view.findViewById(R.id.rl_progress);
        tv_retry = view.findViewById(R.id.tv_retry);
    }

    public void setProgress(String downloadSizeStr,
            String netSpeedStr,
            String progressStr,
            int progressInt) {
        downloadSize.setText(downloadSizeStr);
        netSpeed.setText(netSpeedStr);
        tvProgress.setText(progressStr);
        // The maximum is set back to 100 on every call, so progressInt is read as a whole
        // percentage.
        pbProgress.setMax(100);
        pbProgress.setProgress(progressInt);
    }

    public void setProgress(long bytesWritten,
            long contentLength,
            float progress,
            long networkSpeed) {
        // Formatter.formatFileSize makes locale-aware sizes with units; the label is written as
        // "written/total".
        String downloadSizeStr = Formatter.formatFileSize(getContext(), bytesWritten);
        String totalSizeStr = Formatter.formatFileSize(getContext(), contentLength);
        String downloadSizeTotal = downloadSizeStr + "/" + totalSizeStr;

        String netSpeedStr = Formatter.formatFileSize(getContext(), networkSpeed);
        // The speed value is formatted as a size and then given a "/S" suffix.
        String netSpeedTotal = netSpeedStr + "/S";

        // Keeps two decimals: 0.12345 becomes 1234.5, rounds to 1235, divides to 12.35, shows
        // "12.35%", and the bar gets 12 after the int cast.
        float progressFloat = progress * 10000.0f;
        float progressF = Math.round(progressFloat) * 1.0f / 100f;
        String progressTotal = progressF + "%";

        setProgress(downloadSizeTotal, netSpeedTotal, progressTotal, (int) progressF);
    }

    /**
     * 设置提示消息
     *
     * @param tipsStr
     */
    public void setTips(String tipsStr) {
        tv_tips.setText(tipsStr);
    }

    /**
     * 重置
     */
    public void reset() {
        // Writes fixed placeholder texts and an empty bar; the tip text is left unchanged.
        downloadSize.setText("0M/0M");
        netSpeed.setText("0kb/s");
        tvProgress.setText("0");
        pbProgress.setMax(100);
        pbProgress.setProgress(0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call comes first so the fragment's own teardown runs before the external
        // listener.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
