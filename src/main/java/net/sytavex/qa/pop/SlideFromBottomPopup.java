/*
 * Shows a bottom-anchored popup that lists strings, sliding up over 300 ms when shown and back
 * down when dismissed. Both constructors set the gravity and then run bindEvent. bindEvent creates
 * the backing list, attaches a vertical RecyclerView with the inner adapter, and makes the close
 * text dismiss the popup. Callers fill the list through setListData and learn of taps through the
 * nested OnItemClickListener, which gets the tapped view and its adapter position.
 */
package net.sytavex.qa.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;

import razerdp.basepopup.BasePopupWindow;

public class SlideFromBottomPopup extends BasePopupWindow {


    private rcyAdapter rcyAdapter;
    /**
     * Single backing list, shared by setListData and by the adapter's divider check in convert.
     */
    private List<String> list;
    private SlideFromBottomPopup.OnItemClickListener onItemCliclListener;

    public SlideFromBottomPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        bindEvent();
    }

    public SlideFromBottomPopup(Fragment fragment) {
        super(fragment);
        setPopupGravity(Gravity.BOTTOM);
        bindEvent();
    }

    public void setOnItemCliclListener(SlideFromBottomPopup.OnItemClickListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1f, 0, 300);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1f, 300);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.qa_popup_normal);
    }

    /**
     * Appends rather than replaces, so calling it twice shows both batches; the adapter then gets
     * this same list object.
     */
    public void setListData(List<String> data) {
        list.addAll(data);
        rcyAdapter.setNewData(list);
    }

    private void bindEvent() {
        list = new ArrayList<>();
        // The layout built by onCreateContentView must contain rcy and tx_close, since both views
        // are used at once below.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy);
        TextView tx_close = (TextView) findViewById(R.id.tx_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(rcyAdapter = new rcyAdapter(R.layout.qa_subject_item));
        rcyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps made before a listener is set are ignored.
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

    private class rcyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public rcyAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Hides the divider only on rows whose text equals the last list entry. Any earlier
            // row with the same text as the last one also loses its divider.
            if (item.equals(list.get(list.size() - 1))) {
                helper.setVisible(R.id.view_line, false);
            } else {
                helper.setVisible(R.id.view_line, true);
            }
            helper.setText(R.id.tx_1, item);
        }
    }

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

}
