/*
 * Popup that shows a fixed list of four pen colors as rounded swatches. onCreateContentView
 * inflates the layout, fills colorList, then builds the adapter from it. That order matters
 * because the adapter is given the list when it is created. Tapping a swatch passes its ARGB int
 * to the optional OnItemClickListener and closes the popup.
 */
package net.sytavex.record.popwindow;

import android.annotation.SuppressLint;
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

import razerdp.basepopup.BasePopupWindow;

public class ChoosePenColorPopWindow extends BasePopupWindow {

    private List<Integer> colorList;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ChoosePenColorPopWindow(Context context) {
        super(context);
        // The background is set to 0 right after construction. No other background handling
        // happens in this class.
        setBackground(0);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_choose_pen_color);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        // initColor must run first, since initRecyclerView hands colorList to the adapter's
        // constructor.
        initColor();
        initRecyclerView();

        return view;
    }

    @SuppressLint("ResourceType")
    private void initColor() {

        colorList = new ArrayList<>();
        // The colors are resolved from resources with the popup's context at view creation time,
        // so they follow that context's resource configuration.
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_black));
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_yellow));
        colorList.add(ContextCompat.getColor(getContext(), R.color.re_pen_color_blue));
        // Red is the platform constant, not a resource, so it does not change with the app's color
        // resources.
        colorList.add(Color.RED);
    }

    private RecyclerView rv;

    private void initRecyclerView() {
        BaseQuickAdapter adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.re_pop_color_item, colorList) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                // Each bind builds a new drawable filled with the item's color and a corner radius
                // of 60 pixels, and uses it as the swatch background.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(60);
                gradientDrawable.setColor(item);

                ((AppCompatTextView) helper.getView(R.ViewIds.tv_item)).setBackgroundDrawable(gradientDrawable);
                // The listener is set again every time the row is bound, so a recycled row always
                // reports the color it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(item);
                        }
                        // The popup closes after every tap, even when no listener is set.
                        dismiss();
                    }
                });
            }
        };

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public interface OnItemClickListener {
        /**
         * The argument is a packed ARGB color int, as returned by ContextCompat.getColor or
         * Color.RED.
         */
        void onItemClick(int item);
    }
}
