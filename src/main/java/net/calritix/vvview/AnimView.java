/*
 * Stacks full-size images in one FrameLayout and, while enabled, loops a chain of alpha fades
 * across them. initialize must run first, since it creates the images and the flag. animate(true)
 * builds one AnimatorSet and starts it, and the end listener restarts that same set for as long as
 * the flag stays set, so animate(false) lets the current pass finish.
 */
package net.calritix.vvview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimView extends FrameLayout {
    private long duration = 120;
    private AtomicBoolean animateFlag;
    private AnimatorSet currentSet;

    private ImageView[] images;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void initialize(int[] res) {
        animateFlag=new AtomicBoolean(false);
      images= new ImageView[res.length];
        for (int i = 0; i < res.length; i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            image.setImageResource(res[i]);
            images[i] = image;
            // Children are added in array order, so the last resource is drawn on top.
            this.addView(image);
        }
    }

    public void animate(boolean animate) {
        if (!animate) {
            animateFlag.set(false);
            return;
        }


        if (animate && animateFlag.get()) {
            return;
        }
        animateFlag.set(true);
        // A pass that is still running restarts itself on end now that the flag is set again.
        if (currentSet != null && currentSet.isStarted()) {
            return;
        }


        // The array holds fade-ins from the last image to the first, then fade-outs from the first
        // to the last; for three images, indexes 0..2 are in(2), in(1), in(0) and 3..5 are out(0),
        // out(1), out(2).
        int idx = 0;

        ObjectAnimator[] animations = new ObjectAnimator[images.length * 2];
        for (int i = images.length - 1; i >= 0; i--) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(images[i], "alpha", 0.1f, 1f);
            oa.setDuration(duration);
            animations[idx++] = oa;
        }

        for (int i = 0; i < images.length; i++) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(images[i], "alpha", 1f, 0.1f);
            oa.setDuration(duration);
            animations[idx++] = oa;
        }


        AnimatorSet sets = new AnimatorSet();
        // Each step makes animations[i-1] play before animations[i-2], so the chain runs from the
        // highest index down: out(2), out(1), out(0), in(0), in(1), in(2), each duration ms long,
        // with the first also delayed by duration.
        for (int i = idx; i > 1; i--) {
            sets.play(animations[i - 1]).before(animations[i - 2]).after(duration);
        }
        sets.play(animations[0]);
        sets.addListener(new AnimListener());
        currentSet = sets;
        sets.start();
    }

    public boolean animateState(){
        return animateFlag.get();
    }

    private class AnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animateFlag.get()) {
                animation.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Only sets built by a later animate(true) use the new duration; a running loop keeps its old
     * timing.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
