/*
 * A popup for editing a TextareaView: a row of ColorIcon swatches sets the text color and a
 * SeekBar sets the text size. show stores the area's current color in the shared Config under the
 * TEXT action, checks the matching swatch, maps the text size onto the bar, and posts
 * DisplayRunnable so placement runs after the area has laid out. Clicking a swatch updates Config,
 * the text color and the check marks together.
 */
package wkb.core2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ActionType;
import wkb.core2.export.Config;
import wkb.core2.export.Wkb;
import wkb.core2.util.DisplayUtil;

/**
 * 画笔颜色选择
 */

public class ColorPicker extends LinearLayout {

    private TextareaView mTextareaView;
    private LinearLayout mTbarColors;
    private LinearLayout mEditableTabr;
    private SeekBar mSeekBar;
    private Config config;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_colorpicker_, this, true);
        mEditableTabr = (LinearLayout) findViewById(R.id_2.editable_tabr);
        mEditableTabr.setBackgroundDrawable(WkbCore.INSTANCE.getResources().getDrawable(R.drawable.view_border_none));
        mTbarColors = (LinearLayout) findViewById(R.id_2.tbar_ft_colors);

        // Touches that reach the swatch row itself, not a swatch, are consumed so they don't reach
        // the views below.
        mTbarColors.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mSeekBar = (SeekBar) findViewById(R.id_2.editable_size);
    }

    public void show(float x, float y, TextareaView textareaView) {
        config = WkbCore.INSTANCE.getConfig();
        mTextareaView = textareaView;
        config.setPenColor(ActionType.TEXT, textareaView.getEditText().getCurrentTextColor());
        colorsEventBind(mTbarColors);

        // The bar is offset by 10: a 24dp text size gives progress 14, and onProgressChanged maps
        // 14 back to 24.
        mSeekBar.setProgress(DisplayUtil.px2dip(textareaView.getEditText().getTextSize()) - 10);
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        textareaView.post(new DisplayRunnable(this, mTextareaView, x, y));
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mTextareaView.setTextSize(seekBar.getProgress() + 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Every child of the group must be a ColorIcon. The size is 20dp but the left margin is 10 raw
     * pixels, and each show binds new click listeners in place of the old ones.
     */
    private void colorsEventBind(ViewGroup f) {
        int l = f.getChildCount();
        int size = DisplayUtil.dip2px(20);
        for (int i = 0; i < l; i++) {

            final ColorIcon colorIcon = (ColorIcon) f.getChildAt(i);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(10, 0, 0, 0);
            colorIcon.setLayoutParams(lp);

            int value = colorIcon.getValue();
            // Only a swatch whose color exactly equals the stored TEXT color starts checked; if
            // none matches, none is checked.
            if (value == config.getPenColor(ActionType.TEXT)) {
                colorIcon.setChecked(true);
            } else {
                colorIcon.setChecked(false);
            }

            colorIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The color is stored under the current action type from CanvasUtils, not
                    // always under TEXT.
                    config.setPenColor(CanvasUtils.getInstance().getActionType(), colorIcon.getValue());

                    mTextareaView.setTextColor(colorIcon.getValue());

                    // Clears every swatch before checking the clicked one, so exactly one stays
                    // checked.
                    int l = mTbarColors.getChildCount();
                    for (int i = 0; i < l; i++) {
                        ColorIcon t = (ColorIcon) mTbarColors.getChildAt(i);
                        t.setChecked(false);
                    }
                    colorIcon.setChecked(true);

                }
            });

        }
    }


    class DisplayRunnable implements Runnable {

        private View colorPicker;
        private TextareaView areaView;
        private float x, y;

        public DisplayRunnable(View colorPicker, TextareaView areaView, float x, float y) {
            this.colorPicker = colorPicker;
            this.areaView = areaView;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {

            // A measure spec of 0 is UNSPECIFIED, so both views report their natural size.
            areaView.measure(0, 0);
            colorPicker.measure(0, 0);

            FrameLayout.LayoutParams ft = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            int pw = colorPicker.getMeasuredWidth();
            int ph = colorPicker.getMeasuredHeight();

            int totalHeight = areaView.getStaticLayoutHeight();

            int cw = Wkb.getCanvasContainerWidth();
            Wkb.getCanvasContainerHeight();

            // Keeps the popup inside the container width: with cw 1000, pw 300 and x 800, 700 is
            // not greater than 800, so the popup sits at 700.
            int ftX = cw - pw > x ? (int) x : cw - pw;
            float y1 = y - ph;
            // The popup goes above the text when there is room; with y 150 and ph 100, y1 is 50,
            // which is below ph, so it drops to y plus the text area's height.
            int ftY = (int) (y1 < ph ? y + totalHeight : y1);

            ft.leftMargin = ftX;
            ft.topMargin = ftY;

            colorPicker.setLayoutParams(ft);
            colorPicker.setVisibility(View.VISIBLE);

        }
    }

}
