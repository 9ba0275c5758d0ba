/*
 * Builds a bottom-aligned tag bar from child views only: an ImageView with a coloured background
 * drawable, a right-aligned caption, and a square icon area on the left holding an AnimView. Audio
 * media gets the green background and caption colour; every other type gets blue. initialize must
 * come first. updateUI later resizes by the same ratios of h and finds each view by child index,
 * so the order in which initialize adds them (background, text, icon) must be kept.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calritix.alertdialog.R;

public class MediaTag1 extends FrameLayout {
    private AnimView animateIcon;

    public MediaTag1(Context context) {
        this(context, null);
    }

    public MediaTag1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void initialize(int mediaCategory, int mediaType, String desc, int w, int h) {
        LayoutParams lp = new LayoutParams(w, h);
        lp.bottomMargin = 0;
        lp.gravity = Gravity.BOTTOM;
        this.setLayoutParams(lp);
        this.setBackgroundColor(Color.TRANSPARENT);

        // The background is added first so it sits underneath the text and icon in this
        // FrameLayout.
        showBackground( mediaCategory,mediaType,w,h);

        showText(mediaCategory,mediaType,desc, h);
        showIcon(mediaType, h);
    }

    private void showBackground(int mediaCategory, int mediaType, int w,int h){
        LayoutParams lp=new LayoutParams(w,h);
        lp.gravity=Gravity.CENTER_VERTICAL;
        ImageView icon = new ImageView(getContext());
        // Audio picks the green drawable; any other media type picks the blue one, whatever the
        // category.
        if(mediaType==VVTagParams.VV_AUDIO){
            icon.setBackgroundResource(R.drawable.background_green);
        }else if(mediaCategory==VVTagParams.TEA_CLIENT){
            icon.setBackgroundResource(R.drawable.background_blue);
        }else{
            icon.setBackgroundResource(R.drawable.background_blue);
        }
        this.addView(icon,lp);
    }

    /**
     * mediaType must match the value given to initialize for the icon's left margin to come out
     * the same as it did there.
     */
    public void updateUI(int mediaType, int w, int h){
        Log.d("fff","width="+w+"height="+h);
        ViewGroup.LayoutParams param = this.getLayoutParams();
        param.width = w;
        param.height = h;
        this.setLayoutParams(param);

        ImageView icon =(ImageView)this.getChildAt(0);
        LayoutParams lp2=(LayoutParams)icon.getLayoutParams();
        lp2.width = w;
        lp2.height = h;
        icon.setLayoutParams(lp2);

        TextView textView = (TextView) this.getChildAt(1);
        LayoutParams textParam = (LayoutParams) textView.getLayoutParams();
        textParam.rightMargin = (int) (h / 4.8f);
        textView.setLayoutParams(textParam);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h / 2.4f));

        LinearLayout iconParent = (LinearLayout) this.getChildAt(2);
        LayoutParams iconParam = (LayoutParams) iconParent.getLayoutParams();
        // The icon area becomes 1.2 h wide here, while showIcon creates it h wide; for h = 40 it
        // goes from 40 to 48 px.
        iconParam.width = (int) (h * 1.2f);
        iconParam.height = h;
        iconParent.setLayoutParams(iconParam);

        FrameLayout iconRl = (FrameLayout) iconParent.getChildAt(0);
        LinearLayout.LayoutParams iconRlParam = (LinearLayout.LayoutParams) iconRl.getLayoutParams();
        iconRlParam.width = h;
        iconRlParam.height = h;
        iconRl.setLayoutParams(iconRlParam);

        View icon2 = iconRl.getChildAt(0);
        LayoutParams lp3=(LayoutParams)icon2.getLayoutParams();
        // For h = 45 the icon is 18 px square, and its left margin is 18 for audio and 20
        // otherwise (90 / 4.5).
        int size=(int)(h/2.5f);
        lp3.width=size;
        lp3.height=size;
        lp3.gravity=Gravity.CENTER_VERTICAL;
        lp3.leftMargin=mediaType==VVTagParams.VV_AUDIO?size:(int)(h*2/4.5f);
        icon2.setLayoutParams(lp3);

    }

    private void showText(int mediaCategory,int mediaType, String desc, int h) {
        TextView textView = new TextView(getContext());
        if(mediaType==VVTagParams.VV_AUDIO){
            // The caption colour follows the same rule as the background: green for audio, blue
            // otherwise.
            textView.setTextColor(Color.parseColor("#5BBD3F"));
        }else if(mediaCategory==VVTagParams.TEA_CLIENT){
            textView.setTextColor(Color.parseColor("#10A0FA"));
        }else{
            textView.setTextColor(Color.parseColor("#10A0FA"));
        }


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
        // The icon area is h by h and vertically centred, and the click listener sits on this
        // outer wrapper, so the whole square responds.
        LayoutParams lp = new LayoutParams(h , h);
        outerWrapper.setOrientation(LinearLayout.VERTICAL);
        outerWrapper.setBackgroundColor(Color.TRANSPARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        outerWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onIconClickListener!=null){
                    // Reports the type and the icon's current animation flag; starting or stopping
                    // is left to the listener through animate.
                    onIconClickListener.onIconClick(type,animateIcon.animateState());
                }

            }
        });
        this.addView(outerWrapper,lp);

        FrameLayout innerWrapper = new FrameLayout(outerWrapper.getContext());

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(h, h);
        lp2.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        innerWrapper.setLayoutParams(lp2);
        innerWrapper.setBackgroundColor(Color.TRANSPARENT);
        outerWrapper.addView(innerWrapper);

        // AnimView.initialize must run before animate or animateState, since it creates the images
        // and the flag they use.
        animateIcon = new AnimView(innerWrapper.getContext());

        if (type == VVTagParams.VV_AUDIO) {
            animateIcon.initialize(new int[]{R.drawable.audio_anim_1, R.drawable.audio_anim_2, R.drawable.audio_anim_3});
        } else {
            animateIcon.initialize(new int[]{R.drawable.vv_video, R.drawable.vv_video, R.drawable.vv_video});
        }
        int size =(int)(h/2.5f);
        LayoutParams lpImg = new LayoutParams(size,size);
        lpImg.gravity=Gravity.CENTER_VERTICAL;
        // h * 2 is computed as an int and then divided as a float before truncation, e.g. h = 50
        // gives 100 / 4.5 = 22.
        lpImg.leftMargin=type==VVTagParams.VV_AUDIO?size:(int)(h*2/4.5f);
        innerWrapper.addView(animateIcon,lpImg);
    }

    public void animate(boolean start){
        animateIcon.animate(start);
    }



    private OnIconClickListener onIconClickListener;

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    public interface OnIconClickListener {
        void onIconClick(int type,boolean animate);
    }
}
