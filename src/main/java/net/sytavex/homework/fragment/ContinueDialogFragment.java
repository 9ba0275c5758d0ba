/*
 * A reusable pop-up with optional title and content, one action button and a close icon. The
 * caller sets the texts and an OnClickListener on the instance before showing it, and
 * onViewCreated copies the texts into the views once. Both controls dismiss the dialog, but only
 * the action button calls the listener first.
 */
package net.sytavex.homework.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.luojilab.component.basiclib.R;

/**
 * 继续添加
 */
public class ContinueDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_bt;
    private ImageView iv_icon;
    private TextView tv_content;
    private String title;
    private String bt_text;
    private String content;
    private OnClickListener onClickListener;

    public ContinueDialogFragment() {
        // Required empty public constructor
    }

    public void setOnDefiniteClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static ContinueDialogFragment newInstance() {
        return new ContinueDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the wrap-content dialog style from the base library.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_warp_content);//内容包裹样式
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The window animation is set only when a dialog exists, that is, when the fragment is
        // shown as a dialog.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(net.sytavex.homework.R.style.popwin_anim);// 设置弹出动画
        }
        // Inflate the layout for this fragment
        return inflater.inflate(net.sytavex.homework.R.layout.ho_pop_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_title = view.findViewById(net.sytavex.homework.R.id.tv_title);
        tv_bt = view.findViewById(net.sytavex.homework.R.id.tv_bt);
        iv_icon = view.findViewById(net.sytavex.homework.R.id.iv_icon);
        ImageView iv_close = view.findViewById(net.sytavex.homework.R.id.iv_close);
        tv_content = view.findViewById(net.sytavex.homework.R.id.tv_content);

        tv_bt.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // The texts are applied only here, so setters called after the view is created don't reach
        // the screen.
        showUI();
    }

    /**
     * 显示UI
     */
    private void showUI() {
        //按钮文字
        tv_bt.setText(bt_text == null ? "" : bt_text);
        //标题
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        //内容
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }


    }

    public void setTv_content(String content) {
        this.content = content;
    }

    public void setTv_Title(String title) {
        this.title = title;
    }

    public void setTv_Bt(String bt_text) {
        this.bt_text = bt_text;
    }

    /**
     * Unlike the text setters, this writes to the view directly, so it works only after
     * onViewCreated has assigned iv_icon.
     */
    public void setIcon(int res) {
        iv_icon.setImageResource(res);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == net.sytavex.homework.R.id.iv_close) {//关闭按钮
            dismiss();

        } else if (v.getId() == net.sytavex.homework.R.id.tv_bt) {//按钮
            if (onClickListener != null) {
                // The callback runs before dismiss, while the dialog is still attached.
                onClickListener.setDefiniteListener();
            }
            dismiss();
        }
    }

    /**
     * A single-method callback for the action button. It is optional, since a null listener just
     * dismisses.
     */
    public interface OnClickListener {
        public void setDefiniteListener();
    }

}
