// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three linked wheels of options; confirm tells the OnOptionsSelectListener the picked indexes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] pickers = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean cancelable, String title) {
        super(context, cancelable, false);
        this.listener = listener;
        setTitle(title);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels.removeAllViews();
        int count = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            pickers[i] = addWheel(null);
            pickers[i].setOnValueChangedListener((picker, oldValue, newValue) -> refresh());
        }
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] values = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            if (pickers[i] == null) continue;
            refresh();
            pickers[i].setValue(Math.min(values[i], pickers[i].getMaxValue()));
        }
        refresh();
    }

    /** Each wheel lists the options under the ones picked on the wheels before it. */
    private void refresh() {
        for (int i = 0; i < 3; i++) {
            if (pickers[i] == null) continue;
            List<T> items = i == 0 ? options1 : i == 1 ? options2.get(pickers[0].getValue())
                    : options3.get(pickers[0].getValue()).get(pickers[1].getValue());
            String[] names = new String[Math.max(items.size(), 1)];
            // Labels come from String.valueOf, so each item's toString shows, whereas the
            // library's wheels show getPickerViewText for items that implement IPickerViewData.
            for (int j = 0; j < items.size(); j++) names[j] = String.valueOf(items.get(j));
            if (items.isEmpty()) names[0] = "";
            int value = Math.min(pickers[i].getValue(), names.length - 1);
            pickers[i].setDisplayedValues(null);
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(names.length - 1);
            pickers[i].setDisplayedValues(names);
            pickers[i].setValue(value);
        }
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(value(0), value(1), value(2), v);
    }

    private int value(int i) {
        return pickers[i] == null ? 0 : pickers[i].getValue();
    }
}
