/*
 * Shows three sort options and reports the tapped one to a listener as sort type 1, 2 or 3. Each
 * tap first recolors the options so the tapped one is highlighted. It then dismisses the popup and
 * calls the listener. With no listener set, a tap only recolors and the popup stays open.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupGroupSortViewOption extends BasePopupWindow {

    private AppCompatTextView tv_sort1;
    private AppCompatTextView tv_sort2;
    private AppCompatTextView tv_sort3;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        /**
         * sortType is 1, 2 or 3 for tv_sort1, tv_sort2 or tv_sort3, and v is the tapped view.
         */
        public void onItemClick(View v, int sortType);
    }

    public PopupGroupSortViewOption(Context context) {
        super(context);

    }


    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_groupsort_option_view);
        tv_sort1 = view.findViewById(R.id.tv_sort1);
        tv_sort2 = view.findViewById(R.id.tv_sort2);
        tv_sort3 = view.findViewById(R.id.tv_sort3);
        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(v);
                if (onItemClickListener != null) {
                    // dismiss is called before the callback, so the listener runs after the popup
                    // has been told to close.
                    dismiss();
                    onItemClickListener.onItemClick(v, 1);
                }
            }
        });
        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(v);
                if (onItemClickListener != null) {
                    dismiss();
                    onItemClickListener.onItemClick(v, 2);
                }
            }
        });
        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(v);
                if (onItemClickListener != null) {
                    dismiss();
                    onItemClickListener.onItemClick(v, 3);
                }
            }
        });
        return view;
    }

    /**
     * Matches the tapped view by reference: it gets #31AFFF and the other two get #585858. A view
     * that matches none leaves every color unchanged.
     */
    private void setTvColor(View v) {
        if (v == tv_sort1) {
            tv_sort1.setTextColor(Color.parseColor("#31AFFF"));
            tv_sort2.setTextColor(Color.parseColor("#585858"));
            tv_sort3.setTextColor(Color.parseColor("#585858"));
        } else if (v == tv_sort2) {
            tv_sort1.setTextColor(Color.parseColor("#585858"));
            tv_sort2.setTextColor(Color.parseColor("#31AFFF"));
            tv_sort3.setTextColor(Color.parseColor("#585858"));
        } else if (v == tv_sort3) {
            tv_sort1.setTextColor(Color.parseColor("#585858"));
            tv_sort2.setTextColor(Color.parseColor("#585858"));
            tv_sort3.setTextColor(Color.parseColor("#31AFFF"));
        }


    }

    /**
     * Can be replaced at any time, because each tap reads the listener current at that moment.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
