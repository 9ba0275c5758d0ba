/*
 * Shows a popup for sending work back with a reason. It offers three preset reason rows and a
 * fourth row backed by a free-text field, and at most one row is selected at a time. Row taps and
 * text focus move the selection through reset. The confirm button turns the selected row into a
 * reason string and hands it, with the tapped view, to the caller's OnClickListener, and the close
 * icon dismisses the popup.
 */
package net.sytavex.coach.options.work;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupReWorkListOption extends BasePopupWindow {

    private AppCompatTextView tv_ok;
    /**
     * Caller callback; confirm does nothing while it is null.
     */
    private OnClickListener onClickListener;
    private LinearLayout ll_item1;
    private LinearLayout ll_item2;
    private LinearLayout ll_item3;
    private LinearLayout ll_item4;
    private AppCompatImageView iv_cancel;
    private AppCompatEditText et_text;

    public PopupReWorkListOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_rework_list_option_view);
        tv_ok = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_ok);
        et_text = (AppCompatEditText) inflate.findViewById(R.ViewIds.et_text);
        ll_item1 = (LinearLayout) inflate.findViewById(R.ViewIds.ll_item1);
        ll_item2 = (LinearLayout) inflate.findViewById(R.ViewIds.ll_item2);
        ll_item3 = (LinearLayout) inflate.findViewById(R.ViewIds.ll_item3);
        ll_item4 = (LinearLayout) inflate.findViewById(R.ViewIds.ll_item4);
        iv_cancel = (AppCompatImageView) inflate.findViewById(R.ViewIds.iv_cancel);
        tv_ok.setOnClickListener((v) -> {
            if (onClickListener != null) {
                // Items 1-3 are preset reasons, item 4 takes the typed text
                String content = "";
                // Rows are checked in order from 1 to 4 and the first selected one wins, though
                // reset already keeps only one selected.
                if (ll_item1.isSelected()) {
                    content = "需要重新改正";
                } else if (ll_item2.isSelected()) {
                    content = "字迹模糊，看不清楚";
                } else if (ll_item3.isSelected()) {
                    content = "提交的作业不正确";
                } else if (ll_item4.isSelected()) {
                    // The text is trimmed, so a field holding only spaces counts as empty.
                    content = et_text.getText().toString().trim();
                }
                // With no row selected, or with row 4 selected and its text empty, a toast asks
                // for a reason and the popup stays open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请选择打回原因！");
                    return;
                }
                // This handler does not dismiss, so after the callback the popup stays open unless
                // the caller closes it.
                onClickListener.onClick(v, content);
            }
        });
        iv_cancel.setOnClickListener(v -> dismiss());
        initClick();
        return inflate;
    }

    /**
     * Rows 1 to 3 select themselves on tap, while row 4 has no tap listener of its own and is
     * selected only when the text field gains focus.
     */
    private void initClick() {
        ll_item1.setOnClickListener(v -> {
            // The check must come before reset, which clears row 4's flag; the keyboard is hidden
            // only when leaving the custom reason.
            if (ll_item4.isSelected()) {
                et_text.clearFocus();
                KeyboardUtils.hideSoftInput(et_text);
            }
            reset();
            ll_item1.setSelected(true);
        });
        ll_item2.setOnClickListener(view -> {
            if (ll_item4.isSelected()) {
                et_text.clearFocus();
                KeyboardUtils.hideSoftInput(et_text);
            }
            reset();
            ll_item2.setSelected(true);
        });
        ll_item3.setOnClickListener(view -> {
            if (ll_item4.isSelected()) {
                et_text.clearFocus();
                KeyboardUtils.hideSoftInput(et_text);
            }
            reset();
            ll_item3.setSelected(true);
        });
        // Focusing the text field selects the custom reason item
        et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    reset();
                    ll_item4.setSelected(true);
                }
            }
        });
    }

    /**
     * Clears all four rows so that the caller can then set exactly one.
     */
    private void reset() {
        ll_item1.setSelected(false);
        ll_item2.setSelected(false);
        ll_item3.setSelected(false);
        ll_item4.setSelected(false);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback receiving the confirm view and the non-empty reason text.
     */
    public interface OnClickListener {
        void onClick(View v, String reason);
    }
}
