/*
 * A compact upload dialog with a progress bar, a tip line and a retry icon, sized to the screen
 * width less a margin on each side. Views are bound in onViewCreated, so the setters need the view
 * to exist. showError turns the bar to the error color, shows the failure text and reveals the
 * retry icon. Tapping the icon restores the normal state through showProgress and then calls the
 * external retry listener. Dismissal is passed on to an optional listener.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;

/**
 * MaterialUploadProgressDialogFragment
 * 上传弹窗
 */

public class MaterialUploadProgressDialogFragment extends DialogFragment {
    private NumberProgressBar pbProgress;
    private AppCompatTextView tv_tips;
    private ImageView iv_retry;

    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Run after the dialog has switched back to its uploading look, so the UI is reset before the
     * upload resumes.
     */
    private View.OnClickListener onReTryClickListener;

    public void setOnReTryClickListener(View.OnClickListener onReTryClickListener) {
        this.onReTryClickListener = onReTryClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public static MaterialUploadProgressDialogFragment newInstance() {
        return new MaterialUploadProgressDialogFragment();
    }

    public MaterialUploadProgressDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_warp_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = (int) getResources().getDimension(R.dimen.px50);
        // If px50 resolves to 50 pixels on a 1080-pixel-wide screen, the dialog is 1080 - 100 =
        // 980 pixels wide, and its height wraps the content.
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth() - width * 2,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(view);
        setListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, as in the default dialog; the window size is set in onStart
        // instead.
        return inflater.inflate(R.layout.base_material_upload_progress, null);
    }

    private void findView(View view) {
        pbProgress = (NumberProgressBar) view.findViewById(R.id.pbProgress);
        tv_tips = (AppCompatTextView) view.findViewById(R.id.tv_tips);
        iv_retry = (ImageView) view.findViewById(R.id.iv_retry);
    }

    private void setListeners() {
        iv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the color, tip and icon before the retry starts, so the next progress
                // update appears in the normal state.
                showProgress();
                if (onReTryClickListener != null) {
                    onReTryClickListener.onClick(v);
                }
            }
        });
    }

    public void setProgress(int progress) {
        // The bar's maximum is not set here, so the value is read against whatever maximum the bar
        // already has; reset sets it to 100.
        pbProgress.setProgress(progress);
    }

    public void showError() {
        pbProgress.setReachedBarColor(ContextCompat.getColor(getContext(), R.color.progress_error));
        // The text comes from the application context, while the color comes from the fragment's
        // context.
        tv_tips.setText(BaseApplication.getAppContext().getString(R.string.upload_fail));
        iv_retry.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        pbProgress.setReachedBarColor(
            ContextCompat.getColor(getContext(), R.color.app_main_color));
        tv_tips.setText(BaseApplication.getAppContext().getString(R.string.is_uploading));
        // INVISIBLE keeps the icon's space in the layout, so the tip and bar do not shift when it
        // appears.
        iv_retry.setVisibility(View.INVISIBLE);
    }

    public void setProgress(long bytesWritten,
            long contentLength,
            float progress,
            long networkSpeed) {
        // Only the fraction is used, and byte counts and speed are ignored: 0.375 becomes 3750,
        // then 37.5, and the bar receives 37.
        float progressFloat = progress * 10000.0f;
        float progressF = Math.round(progressFloat) * 1.0f / 100f;
        setProgress((int) progressF);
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
        // Only the bar is reset; the error color, tip text and retry icon keep their current
        // state.
        pbProgress.setMax(100);
        pbProgress.setProgress(0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires the external listener after the framework dismissal; DefaultUploadProgressListener
        // uses it to cancel and release references.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
