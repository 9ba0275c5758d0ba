/*
 * Shows a bottom-anchored popup with a vertical list of strings and a close label. The list is
 * built once in the constructor. setListData appends to it. A tap on a row is forwarded to the
 * listener with its position, and the close label dismisses the popup.
 */
package net.sytavex.clouddisk.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.clouddisk.R;

import razerdp.basepopup.BasePopupWindow;

public class SlideFromBottomPopup extends BasePopupWindow {
    private rcyAdapter rcyAdapter;
    /**
     * Backing list for the adapter. It lives as long as the popup, and setListData only appends to
     * it.
     */
    private List<String> list;
    private OnItemClickListener onItemCliclListener;

    public void setOnItemCliclListener(OnItemClickListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    public SlideFromBottomPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // bindEvent finds its views in the layout from onCreateContentView, so it runs after super
        // and not before.
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides from offset 1f to 0f over 300 ms; dismissal plays the same move in reverse.
        return getTranslateVerticalAnimation(1f, 0f, 300);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 300);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.cl_popup_normal);
    }

    /**
     * Appends rather than replaces: calling it with [a, b] and then [c] shows a, b, c.
     */
    public void setListData(List<String> addList) {
        list.addAll(addList);
        rcyAdapter.setNewData(list);

    }

    private void bindEvent() {
        list = new ArrayList<>();
        RecyclerView rcy = (RecyclerView) findViewById(R.id.rcy);
        TextView tx_close = (TextView) findViewById(R.id.tx_close);

        rcy.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rcyAdapter = new rcyAdapter(R.layout.cl_subject_item);
        rcy.setAdapter(rcyAdapter);
        // position is the row's index in list. With no listener set, taps are ignored.
        rcyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onItemCliclListener != null) {
                    onItemCliclListener.onItemClick(view, position);
                }
            }
        });
        tx_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Binds each string to the tx_1 text of a cl_subject_item row.
     */
    private class rcyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public rcyAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tx_1, item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
