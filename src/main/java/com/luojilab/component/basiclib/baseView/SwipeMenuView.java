/*
 * Lays out a content row with swipe-in menu buttons and drives the swipe from touch and a
 * Scroller. onMeasure sizes the row from the content alone and sums the menu widths into
 * menuWidth, which onLayout uses to place the buttons off the visible edge and both touch handlers
 * use as the scroll limit. onInterceptTouchEvent watches a gesture until it turns into a
 * horizontal drag, and onTouchEvent then moves the scroll offset with the finger. On release,
 * smoothScrollTo starts the Scroller and computeScroll follows it frame by frame. The offset runs
 * from 0 to menuWidth for a left swipe and from -menuWidth to 0 for a right swipe.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row whose first child is the content and whose other children are menu buttons laid out beside
 * it. Swiping left (or right, when leftSwipe is false) slides the buttons in; on release the menu
 * opens when dragged more than half way, otherwise it closes.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Pixels a finger must travel horizontally before the row claims the gesture, taken from the
     * system's scaled touch slop.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private boolean swipeEnable = true;
    private boolean leftSwipe = true;
    /**
     * Sum of the measured widths of the visible menu children, rebuilt on every measure; 0 turns
     * both touch handlers into pass-throughs.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * Each move scrolls by the distance since the previous event, not since the down, so the
     * offset follows the finger smoothly.
     */
    private float lastX;
    /**
     * Returned from onInterceptTouchEvent, so once it is true the rest of the gesture goes to
     * onTouchEvent instead of the children.
     */
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * true: the menu sits right of the content and opens with a left swipe.
     */
    public void setLeftSwipe(boolean leftSwipe) {
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // The sign of an open offset depends on the side, so an offset kept from the old side
            // would be out of range after the relayout.
            quickClose();
            requestLayout();
        }
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // An unspecified width spec resolved against the button's own width lets each button
            // take its requested or natural width, whatever the row's width.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            // Buttons get exactly the content's height including its margins, so they fill the row
            // vertically.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        // The row's size comes from the content only; the menu lies outside it and is brought into
        // view by scrolling.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentRight = left;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + content.getMeasuredWidth(), top + lp.topMargin + content.getMeasuredHeight());
            contentRight = content.getRight() + lp.rightMargin;
        }
        // For a right swipe the buttons end at the left padding edge, off screen. Example: padding
        // 0 and menuWidth 160 put the first button at x = -160.
        int menuLeft = leftSwipe ? contentRight : left - menuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(menuLeft, top, menuLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            menuLeft += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example: with a slop of 8, a move 20 px sideways and 5 px down starts a drag; 20
                // px down and 5 px sideways does not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops an enclosing scrolling parent from taking the gesture back as a
                    // vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while the menu is open only closes it.
                if (getScrollX() != 0 && isOnContent(ev)) {
                    smoothScrollTo(0);
                    // Intercepting the up sends a cancel to the touched child, so its click does
                    // not fire.
                    return true;
                }
                break;
            default:
                break;
        }
        // Until a drag starts, events keep reaching the children, so taps on the content and the
        // buttons still work.
        return dragging;
    }

    private boolean isOnContent(MotionEvent ev) {
        View content = getChildAt(0);
        // Event x is in view coordinates; adding the scroll offset moves it into the children's
        // layout space.
        float x = ev.getX() + getScrollX();
        return content != null && x >= content.getLeft() && x <= content.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX larger than the new x, which raises scrollX and
                // moves the children left to show a right-side menu.
                int scrollX = getScrollX() + (int) (lastX - ev.getX());
                int min = leftSwipe ? 0 : -menuWidth;
                int max = leftSwipe ? menuWidth : 0;
                // Example: left swipe, menuWidth 200: a computed 230 is clamped to 200 and -10 to
                // 0.
                scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: menuWidth 200 released at 120 opens to 200; released at exactly 100 it
                // closes, since the test is strict.
                boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                smoothScrollTo(open ? (leftSwipe ? menuWidth : -menuWidth) : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        // startScroll replaces any running animation and takes 250 ms from the current offset.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing; invalidating again keeps the frames coming until the
        // Scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are needed because onMeasure and onLayout cast the content's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
