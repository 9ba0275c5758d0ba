/*
 * Builds a popup from the pop_scorll_picker layout, fills its epv_h picker with three fixed labels
 * and looks up its tv text view. Both lookups run in the constructor right after super(context),
 * so they search the content view that onCreateContentView supplies. The picker's scroll listener
 * does nothing with the index it receives.
 */
package net.sytavex.mine.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytavex.mine.R;
import net.sytavex.mine.view.EasyPickerView;

import razerdp.basepopup.BasePopupWindow;

public class MechanismSelectPop extends BasePopupWindow {

    private Context context;
    private int hour;
    private EasyPickerView epvM;
    private EasyPickerView epvH;
    private TextView tv;

    public MechanismSelectPop(Context context) {
        super(context);
        this.context = context;
        initHours();
        initBtns();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_scorll_picker);
    }

    private void initBtns() {
        tv = findViewById(R.id.tv);
    }


    /**
     * The order in which the labels are added is the order the picker shows them in.
     */
    private void initHours() {
        epvH = findViewById(R.id.epv_h);
        ArrayList<String> list = new ArrayList<>();
        list.add("尔遇书馆");
        list.add("东城书馆");
        list.add("西城书馆");
        epvH.setDataList(list);
        epvH.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
            }
        });
    }
}
