// Stand-in for Fragmentation (me.yokeyword.fragmentation): the activity side; loads the root fragment, finds fragments and handles Back.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SupportActivityDelegate {

    private final FragmentActivity activity;

    public SupportActivityDelegate(ISupportActivity support) {
        activity = (FragmentActivity) support;
    }

    /** The stand-in keeps no state of its own: creation and destruction need nothing here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragmentDelegate.load(activity.getSupportFragmentManager(), containerId, toFragment, true);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(activity.getSupportFragmentManager(), fragmentClass);
    }

    /** Back goes to the top fragment (its own top child first); if none takes it, the stack pops, or the activity finishes at the root. */
    public void onBackPressedSupport() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (dispatchBack(fragmentManager)) return;
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    private static boolean dispatchBack(FragmentManager fragmentManager) {
        ISupportFragment top = SupportHelper.getTopFragment(fragmentManager);
        return top != null && (dispatchBack(((Fragment) top).getChildFragmentManager()) || top.onBackPressedSupport());
    }
}
