/*
 * Builds a vertical layout with a tab row above a frame that stacks the page content, a dimmed
 * mask and the popup container, in that order, so the popup draws on top. Tab taps go to
 * switchMenu and mask taps go to closeMenu, and both methods share currentTab as the only open or
 * closed state. setDropDownMenu must run once after construction, because only it adds the mask
 * and the popup container to the frame.
 */
package net.sytavex.mine.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytavex.mine.R;

/**
 * A content view under a row of menu tabs; switching to a tab drops its popup view over the
 * content, on a dimmed mask that closes the menu when tapped.
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private final FrameLayout popupMenuViews;
    private final View maskView;
    /**
     * Index of the open popup, or -1 when closed; the toggle test in switchMenu and the early
     * return in closeMenu both rely on this sentinel.
     */
    private int currentTab = -1;
    private OnCloseMenuListener onCloseMenuListener;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(0x88888888);
        maskView.setOnClickListener(v -> closeMenu());
        maskView.setVisibility(GONE);
        // Hidden until switchMenu picks a child; each child index matches its tab index.
        popupMenuViews = new FrameLayout(context);
        popupMenuViews.setVisibility(GONE);
    }

    /**
     * One tab per text and one popup view per tab; showTabs false hides the tab row when the page
     * switches the menu from its own views.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView, boolean showTabs) {
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts.get(i));
            final int index = i;
            tab.setOnClickListener(v -> switchMenu(index));
            // Zero width with weight 1 splits the row evenly among the tabs.
            tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        tabMenuView.setVisibility(showTabs ? VISIBLE : GONE);
        // Popup views are added in list order, so popupViews.get(i) is the one shown for tab i.
        for (View view : popupViews) {
            view.setVisibility(GONE);
            popupMenuViews.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The order of these calls sets the drawing order in the FrameLayout: content at the
        // bottom, the mask over it and the popup on top.
        containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseMenuListener(OnCloseMenuListener listener) {
        onCloseMenuListener = listener;
    }

    /**
     * Opens the popup of the given tab, or closes the menu when that tab is already open.
     */
    public void switchMenu(int position) {
        // Tapping the open tab again closes the menu instead of showing it again.
        if (currentTab == position) {
            closeMenu();
            return;
        }
        // Shows only the child at position; a position beyond the child count hides every popup
        // but still shows the mask.
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            popupMenuViews.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        currentTab = position;
        // Colours the chosen tab with the main colour and resets the others; the cast relies on
        // setDropDownMenu adding only TextViews to the tab row.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            ((TextView) tabMenuView.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.app_main_color : R.color.app_main_text_color));
        }
    }

    public void closeMenu() {
        // Already closed: returns without notifying, so the listener runs only on a real change
        // from open to closed.
        if (currentTab == -1) {
            return;
        }
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
        currentTab = -1;
        if (onCloseMenuListener != null) {
            onCloseMenuListener.setOnCloseMenuListener();
        }
    }

    public boolean isShowing() {
        return currentTab != -1;
    }

    /**
     * Runs after each close, whether from a mask tap, a second tap on the open tab or a direct
     * closeMenu call.
     */
    public interface OnCloseMenuListener {
        void setOnCloseMenuListener();
    }
}
