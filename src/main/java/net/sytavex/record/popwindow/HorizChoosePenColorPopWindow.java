/*
 * Shows a pop-up list of pen colours and reports the one picked. onCreateContentView inflates the
 * layout, fills colorList with three colours and binds them to the RecyclerView through an
 * adapter. A click on any row hands that row's colour and position to the registered
 * OnItemClickListener and then closes the pop-up. The listener can be set before or after the
 * content is built, since it is read only at click time.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.record.R;
import net.sytavex.record.R.ViewIds;

import razerdp.basepopup.BasePopupWindow;

public class HorizChoosePenColorPopWindow extends BasePopupWindow {
    private RecyclerView rv;
    private List<Integer> colorList;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HorizChoosePenColorPopWindow(Context context) {
        super(context);
        setBackground(0);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_horiz_pop_choose_pen_color);
        rv = view.findViewById(ViewIds.rv);
        initColor();
        initRecyclerView();
        return view;
    }

    private void initColor() {
        // Filled in display order, so the position reported on click is the index here: blue is 0,
        // red is 1 and black is 2.
        colorList = new ArrayList<>();

        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_blue));
        colorList.add(Color.RED);
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_black));

    }

    private void initRecyclerView() {

        rv.setAdapter(new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.re_pop_color_item, colorList) {

            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                // Each bind creates a new rounded drawable filled with the row's colour; the
                // radius of 60 is in pixels.
                GradientDrawable gr = new GradientDrawable();
                gr.setCornerRadius(60);
                gr.setColor(item);
                ((AppCompatTextView)helper.getView(ViewIds.tv_item)).setBackgroundDrawable(gr);
                // Captured when the row is bound and passed unchanged to the listener on click.
                final int adapterPosition = helper.getAdapterPosition();
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, adapterPosition);
                        }
                        // Closes the pop-up after every item click, whether or not a listener is
                        // set.
                        dismiss();
                    }
                });

            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public interface OnItemClickListener {
        void onItemClick(int color, int position);
    }
}
