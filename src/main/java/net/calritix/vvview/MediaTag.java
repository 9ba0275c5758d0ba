/*
 * Builds a bottom-aligned tag bar: a rounded rectangle painted once into an offscreen bitmap, a
 * right-aligned caption and, on the left, an AnimView icon whose frames depend on the media type.
 * initialize sets everything up and must be called before updateUI, animate or drawing. updateUI
 * later resizes the views by the same height ratios, and onDraw scales the cached bitmap into dst.
 * Clicks on the icon area report the media type and whether the icon is animating.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calritix.alertdialog.R;

public class MediaTag extends FrameLayout {
    private static final float RADIUS = 7;
    private static final String BORDERCOLOR = "#66EEEEEE";
    private static final String BGCOLOR = "#10A0FA";
    /**
     * Holds the background at the size given to initialize; draw runs only from initialize, so
     * later sizes come from scaling this bitmap.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint paint;
    /**
     * src always covers the whole cached bitmap, while dst is the area it is stretched onto and
     * tracks the current size.
     */
    private Rect src;
    private Rect dst;
    private AnimView animateIcon;


    public MediaTag(Context context) {
        this(context, null);
    }

    public MediaTag(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void initialize(int mediaCategory, int mediaType, String desc, int w, int h) {
        LayoutParams lp = new LayoutParams(w, h);
        lp.bottomMargin = 0;
        lp.gravity = Gravity.BOTTOM;
        this.setLayoutParams(lp);
        this.setBackgroundColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setDither(true);

        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        src = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        dst = new Rect(0, 0, w, h);

        // Drawing needs the bitmap, canvas, paint and dst created above. The text is added before
        // the icon, and updateUI relies on that child order: 0 is the text, 1 is the icon wrapper.
        draw(w, h);

        showText(desc, h);
        showIcon(mediaType, h);
    }

    public void updateUI(int w, int h){
        ViewGroup.LayoutParams param = this.getLayoutParams();
        param.width = w;
        param.height = h;
        this.setLayoutParams(param);
        // Only the destination rectangle changes, so onDraw stretches the bitmap from initialize
        // to the new size instead of repainting it.
        dst.right = w;
        dst.bottom = h;
        TextView textView = (TextView) this.getChildAt(0);
        LayoutParams textParam = (LayoutParams) textView.getLayoutParams();
        // Sizes follow h: for h = 48 the margin is 10 px, the text 20 px, the icon wrapper 57 by
        // 48 and the inner padding 8.
        textParam.rightMargin = (int) (h / 4.8f);
        textView.setLayoutParams(textParam);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h / 2.4f));

        LinearLayout iconParent = (LinearLayout) this.getChildAt(1);
        LayoutParams iconParam = (LayoutParams) iconParent.getLayoutParams();
        iconParam.width = (int) (h * 1.2f);
        iconParam.height = h;
        iconParent.setLayoutParams(iconParam);

        LinearLayout iconRl = (LinearLayout) iconParent.getChildAt(0);
        LinearLayout.LayoutParams iconRlParam = (LinearLayout.LayoutParams) iconRl.getLayoutParams();
        iconRlParam.width = h;
        iconRlParam.height = h;
        iconRl.setLayoutParams(iconRlParam);
        int padding = (int) (h / 6.0f);
        iconRl.setPadding(padding, padding, padding, padding);
    }

    private void showText(String desc, int h) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h / 2.4f));
        textView.setText(desc);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) (h / 4.8f);
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
        this.addView(textView);
    }

    private void showIcon(final int type, final int h) {
        LinearLayout outerWrapper = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams((int) (h * 1.2f), h);
        outerWrapper.setOrientation(LinearLayout.VERTICAL);
        outerWrapper.setBackgroundColor(Color.TRANSPARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        outerWrapper.setLayoutParams(lp);
        outerWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(onIconClickListener!=null){
                     // The listener gets the media type and the icon's current animation flag and
                     // decides what to do; nothing is toggled here.
                     onIconClickListener.onIconClick(type,animateIcon.animateState());
                 }
            }
        });
        this.addView(outerWrapper);

        LinearLayout innerWrapper = new LinearLayout(outerWrapper.getContext());

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(h, h);
        lp2.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        innerWrapper.setLayoutParams(lp2);
        int padding = (int) (h / 6.0f);
        innerWrapper.setPadding(padding, padding, padding, padding);
        innerWrapper.setBackgroundColor(Color.TRANSPARENT);
        outerWrapper.addView(innerWrapper);

        animateIcon = new AnimView(innerWrapper.getContext());
        // Audio gets three distinct frames to cycle through; any other type repeats one drawable
        // three times.
        if (type == VVTagParams.VV_AUDIO) {
            animateIcon.initialize(new int[]{R.drawable.audio_anim_1, R.drawable.audio_anim_2, R.drawable.audio_anim_3});
        } else {
            animateIcon.initialize(new int[]{R.drawable.vv_video, R.drawable.vv_video, R.drawable.vv_video});
        }
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animateIcon.setLayoutParams(lpImg);
        innerWrapper.addView(animateIcon);
    }

    public void animate(boolean start){
        animateIcon.animate(start);
    }


    /**
     * eraseColor clears earlier content. Then the border colour fills the full rectangle and the
     * fill colour is drawn inset by 1.75 px on each side with the same radius, leaving a 1.75 px
     * rim of the border colour.
     */
    private void draw(float w, float h) {
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        paint.setColor(Color.parseColor(BORDERCOLOR));
        RectF rectF = new RectF(0, 0, w, h);
        cacheCanvas.drawRoundRect(rectF, RADIUS, RADIUS, paint);
        paint.setColor(Color.parseColor(BGCOLOR));
        RectF rectF2 = new RectF(1.75f, 1.75f, w - 1.75f, h - 1.75f);
        cacheCanvas.drawRoundRect(rectF2, RADIUS, RADIUS, paint);
        dst.right = (int) w;
        dst.bottom = (int) h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before initialize the bitmap is null and nothing is painted.
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, src, dst, paint);
        }
    }

    private OnIconClickListener onIconClickListener;

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    public interface OnIconClickListener {
        void onIconClick(int type,boolean animate);
    }
}
