/*
 * Bridges the app's BaseFragment to the Fragmentation library by routing each lifecycle callback
 * and navigation call to one SupportFragmentDelegate bound to this fragment. On attach, _mActivity
 * is taken from the delegate, so it is available only after onAttach. In most lifecycle callbacks
 * super runs before the delegate; in onDestroyView and onDestroy the delegate runs first.
 * Navigation methods such as start, pop and loadRootFragment forward straight to the delegate,
 * which keeps the library's fragment stack, animations and result passing. Horizontal transitions
 * are the default through onCreateFragmentAnimator.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseSupportFragment extends BaseFragment implements
        ISupportFragment {
    /**
     * Created together with the fragment and passed this fragment, so every forwarded call acts on
     * this instance. getSupportDelegate exposes it to the library.
     */
    final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    /**
     * Set in onAttach from the delegate, so it is null until the fragment is attached.
     */
    protected FragmentActivity _mActivity;


    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * 处理回退事件
     *
     * @return
     */
    @Override
    public boolean onBackPressedSupport() {
        // The delegate's return value tells the caller whether this fragment consumed the back
        // press.
        return mDelegate.onBackPressedSupport();
    }

    /**
     * 拓展事务
     * </p>
     * 用extraTransaction()开启支持的拓展事务
     *
     * @return
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    public BaseSupportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
        // Read after the delegate's onAttach, so it returns the activity it has just recorded.
        _mActivity = mDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public android.view.animation.Animation onCreateAnimation(int transit,
                                                              boolean enter, int nextAnim) {
        // Returns the delegate's animation instead of the superclass one, so fragment transitions
        // follow the FragmentAnimator set here.
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate is notified before super tears the view down, which reverses the order used
        // by the other callbacks.
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // As in onDestroyView, the delegate runs before the superclass.
        mDelegate.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    @Deprecated
    public void enqueueAction(Runnable runnable) {
        mDelegate.enqueueAction(runnable);
    }

    @Override
    public void post(final Runnable runnable) {
        mDelegate.post(runnable);
    }

    /**
     * 入栈动画 结束时,回调
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * 懒加载
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        mDelegate.onLazyInitView(savedInstanceState);
    }

    /**
     * Fragment的显示与隐藏
     */
    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
    }

    @Override
    final public boolean isSupportVisible() {
        // Declared final, so subclasses cannot replace the visibility state the delegate keeps.
        return mDelegate.isSupportVisible();
    }

    /**
     * 获取设置的全局动画
     *
     * @return
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * 设置Fragment内的全局动画
     *
     * @param fragmentAnimator
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * 默认使用横向切换动画
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Used unless a subclass overrides this method or setFragmentAnimator is called.
        return new DefaultHorizontalAnimator();
    }

    /**
     * 设置要传回给启动方的结果
     *
     * @param resultCode 结果状态,一般为RESULT_OK、RESULT_CANCEL
     * @param bundle     传递的数据
     */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        // The result is held by the delegate and delivered to the starter's onFragmentResult when
        // this fragment is popped.
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * 接收startForResult启动的Fragment通过setFragmentResult传回的结果信息
     *
     * @param requestCode 启动时的请求码
     * @param resultCode  目标的Fragment通过setFragmentResult传递的结果状态,一般为RESULT_OK、RESULT_CANCEL
     * @param data        目标的Fragment通过setFragmentResult传递的数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 接收通过putNewBundle传递的Bundle数据
     *
     * @param data
     */
    @Override
    public void onNewBundle(Bundle data) {
        mDelegate.onNewBundle(data);
    }

    @Override
    public void putNewBundle(Bundle newBundle) {
        mDelegate.putNewBundle(newBundle);
    }

    /*===================================Fragmentation提供的一些相关结束方法===============================*/

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(final View view) {
        mDelegate.showSoftInput(view);
    }

    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // Use this for the first fragment in a container; later fragments go through start or
        // replaceFragment.
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId    容器id
     * @param toFragment1    目标Fragment
     * @param addToBack      是否加入回退栈
     * @param shouldOverride 是否覆盖
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment1,
                                 boolean addToBack, boolean shouldOverride) {
        // The two flags are passed through unchanged to the delegate.
        mDelegate.loadRootFragment(containerId, toFragment1, addToBack,
                shouldOverride);
    }

    /**
     * @param to Fragment
     */
    public void start(ISupportFragment to) {
        mDelegate.start(to);
    }

    /**
     * @param to Fragment
     * @param fragmentLaunchMode SINGLETOP, SINGLETASK, STANDARD
     */
    public void start(ISupportFragment to, @ISupportFragment.LaunchMode int fragmentLaunchMode) {
        // fragmentLaunchMode must be one of the ISupportFragment.LaunchMode constants, as the
        // annotation requires.
        mDelegate.start(to, fragmentLaunchMode);
    }

    /**
     * 启动目标Fragment,并期望在这个目标Fragment返回时从其onFragmentResult回调中获取请求结果
     */
    public void startForResult(ISupportFragment to, int requestCode) {
        // requestCode is delivered back to this fragment's onFragmentResult along with the
        // target's resultCode and bundle.
        mDelegate.startForResult(to, requestCode);
    }

    /**
     * 启动目标Fragment,并出栈当前Fragment
     */
    public void startWithPop(ISupportFragment to) {
        // The delegate starts the target and removes this fragment from the stack.
        mDelegate.startWithPop(to);
    }

    /**
     * 替换Fragment , 如果addToBack为true,在栈内增加一个Fragment事务
     */
    public void replaceFragment(ISupportFragment to, boolean addToBack) {
        mDelegate.replaceFragment(to, addToBack);
    }

    /**
     * 出栈
     */
    public void pop() {
        mDelegate.pop();
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass     目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /*----------------------------------------SupportFragment的不常用的方法----------------------------------------*/
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Searches this fragment's child fragment manager, not the activity's.
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    //==========================================多重嵌套实现===========================================
    /**
     * 嵌套的自身Fragment的pop()
     */
    public void popChild() {
        // Pops the child stack of this fragment, whereas pop acts on the stack this fragment
        // belongs to.
        mDelegate.popChild();
    }

}
