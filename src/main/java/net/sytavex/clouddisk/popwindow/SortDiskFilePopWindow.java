/*
 * Shows a sort chooser with two radio buttons, time and name, that fades in and out. The views are
 * found and wired when the content view is built. A click on a button reports the new sort order
 * through OnCheckListener only when it differs from the last one reported, then dismisses the
 * popup. check() preselects a button without reporting anything.
 */
package net.sytavex.clouddisk.popwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.sytavex.clouddisk.R;

import razerdp.basepopup.BasePopupWindow;

public class SortDiskFilePopWindow extends BasePopupWindow {
    private RadioGroup rg;
    private RadioButton rbTime, rbName;
    /**
     * Id of the button whose callback fired last. It starts at 0, which matches neither button,
     * and check() does not update it. So the first click on a checked button always fires its
     * callback, even if check() preselected that button.
     */
    private int checkedId;

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    private OnCheckListener onCheckListener;

    public interface OnCheckListener {
        void onSortByTime();

        void onSortByName();

    }

    public SortDiskFilePopWindow(Context context) {
        super(context);
        setBackground(0x0000);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        View root = View.inflate(getContext(), R.layout.cl_cloud_disk_file_sort, null);
        findView(root);
        initRg();
        return root;
    }

    public Animation getAnimation(boolean isShow) { //弹窗显示/消失的透明动画
        // Showing fades alpha from 0 to 1, and hiding fades it from 1 to 0, each over 200 ms with
        // an accelerating curve.
        Animation alpha = new AlphaAnimation(isShow ? 0f : 1f, isShow ? 1f : 0f);
        alpha.setDuration(200);
        alpha.setInterpolator(new AccelerateInterpolator());
        return alpha;
    }

    /**
     * 默认选中排序方式
     * @param sort 0按时间，1按名称
     */
    public void check(int sort) {
        // rg is only assigned in onCreateContentView, so calls made before then do nothing. Values
        // other than 0 and 1 leave the selection unchanged.
        if (rg == null) return;
        switch (sort) {
            case 0:
                rg.check(R.id.rb_time);
                break;
            case 1:
                rg.check(R.id.rb_name);
                break;
        }
    }

    private void initRg() {
        rbName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only when name is checked and was not the last reported
                // order. Tapping name again therefore just closes the popup.
                if (rbName.isChecked()&&checkedId!=R.id.rb_name) {
                    checkedId = R.id.rb_name;
                    if (onCheckListener != null) {
                        onCheckListener.onSortByName();
                    }
                }
                // Dismisses whether or not the order changed.
                dismiss();
            }
        });
        rbTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the name button, with checkedId tracking the time button instead.
                if (rbTime.isChecked()&&checkedId!=R.id.rb_time) {
                    checkedId = R.id.rb_time;
                    if (onCheckListener != null) {
                        onCheckListener.onSortByTime();
                    }
                }
                dismiss();
            }
        });
    }

    private void findView(View view) {
        rg = view.findViewById(R.id.rg);
        rbTime = view.findViewById(R.id.rb_time);
        rbName = view.findViewById(R.id.rb_name);
    }
}
