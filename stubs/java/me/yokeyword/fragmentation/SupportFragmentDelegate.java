// Stand-in for Fragmentation (me.yokeyword.fragmentation): the fragment side. It tracks visibility (onLazyInitView once, then onSupportVisible/Invisible) and loads, starts and pops fragments through the FragmentManager, each tagged and stacked under its class name.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {

    private final ISupportFragment support;
    private final Fragment fragment;
    private FragmentActivity activity;
    private FragmentAnimator animator;
    private boolean visible;
    private boolean lazyInited;
    private Bundle savedInstanceState;
    private Bundle newBundle;
    private ISupportFragment resultTarget;
    private int requestCode;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /** No transition animations are played. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Always null in this stub, whereas the library builds the enter and exit animations from
        // the fragment's FragmentAnimator.
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        updateVisible();
    }

    public void onPause() {
        updateVisible();
    }

    public void onDestroyView() {
    }

    /** A fragment started for a result hands it back when it is popped. */
    public void onDestroy() {
        if (resultTarget != null && fragment.isRemoving()) {
            resultTarget.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisible();
    }

    private void updateVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean now = fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint()
                && (!(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible());
        if (now == visible) return;
        visible = now;
        if (now) {
            if (!lazyInited) {
                lazyInited = true;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) ((ISupportFragment) child).getSupportDelegate().updateVisible();
        }
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public ExtraTransaction extraTransaction() {
        // A bare handle with no options in this stub; the library's version lets a start set a
        // tag, custom animations or shared elements.
        return new ExtraTransaction();
    }

    public void enqueueAction(Runnable runnable) {
        // Posted straight to the main looper here; the library instead runs the action after its
        // own queued fragment actions finish.
        post(runnable);
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) animator = support.onCreateFragmentAnimator();
        return animator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        resultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle data) {
    }

    public void putNewBundle(Bundle newBundle) {
        this.newBundle = newBundle;
    }

    public void hideSoftInput() {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : fragment.getView();
        if (view != null) inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The root goes on the back stack too, so the stack holds one entry at the root. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        // addToBackStack is honoured, but allowAnimation is ignored here; the library uses it to
        // choose whether the root plays its enter animation.
        load(fragment.getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    static void load(FragmentManager fragmentManager, int containerId, ISupportFragment to, boolean addToBackStack) {
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, (Fragment) to, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    /** SINGLETOP reuses the top fragment of the same class, SINGLETASK pops back to one; either gets the new bundle. */
    public void start(ISupportFragment to, int launchMode) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        ISupportFragment existing = launchMode == ISupportFragment.SINGLETOP ? SupportHelper.getTopFragment(fragmentManager)
                : launchMode == ISupportFragment.SINGLETASK ? SupportHelper.findFragment(fragmentManager, to.getClass()) : null;
        if (existing != null && existing.getClass() == to.getClass()) {
            if (launchMode == ISupportFragment.SINGLETASK) popTo(to.getClass(), false);
            Bundle bundle = to.getSupportDelegate().newBundle;
            if (bundle != null) existing.onNewBundle(bundle);
            return;
        }
        String tag = to.getClass().getName();
        fragmentManager.beginTransaction().add(fragment.getId(), (Fragment) to, tag).hide(fragment)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        to.getSupportDelegate().resultTarget = support;
        to.getSupportDelegate().requestCode = requestCode;
        start(to);
    }

    public void startWithPop(ISupportFragment to) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        int containerId = fragment.getId();
        fragmentManager.popBackStackImmediate();
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, (Fragment) to, tag);
        ISupportFragment top = SupportHelper.getTopFragment(fragmentManager);
        if (top != null) transaction.hide((Fragment) top);
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    public void replaceFragment(ISupportFragment to, boolean addToBackStack) {
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction()
                .replace(fragment.getId(), (Fragment) to, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragment.getParentFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void popChild() {
        fragment.getChildFragmentManager().popBackStack();
    }
}
