/*
 * Base activity that each screen in this package extends. onCreate inflates the layout from
 * getLayoutResId(), sets up the status bar with ImmersionBar using the overridable hooks, then
 * calls initView(). It also offers shared helpers: a loading dialog, Rx observers that are
 * disposed in onDestroy, activity launching, and showing fragments in a container.
 * onActivityResult hands every result to the fragments of the support manager, and first calls
 * reLoginSuccess() when the re-login request comes back with RESULT_OK.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.dialog.LoadingHelper;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import net.sytavex.aroutenavigate.ConstantRequest;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Fragment last passed to addFragment. The next addFragment call hides it before showing or
     * adding the new target.
     */
    private Fragment mFragment;
    /**
     * Created on the first addDisposableObserver call. If nothing was ever added it stays null,
     * and onDestroy has nothing to dispose.
     */
    private ObserverReporter observerReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView() runs, because subclasses look up their views
        // with findViewById inside initView().
        setContentView(getLayoutResId());

        //初始化沉浸式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(getStatusBarColor())
                .fitsSystemWindows(fitsSystemWindows())
                .keyboardEnable(keyboardEnable())
                .init();
        initView();
    }

    /**
     * This hook and the two below are read once, in onCreate. The value returned here is a color
     * resource id passed to statusBarColor.
     */
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    protected boolean keyboardEnable() {
        return false;
    }

    protected boolean fitsSystemWindows() {
        return true;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    public void showLoading() {
        LoadingHelper.showLoading(BaseActivity.this);
    }

    public void cancelLoading() {
        LoadingHelper.cancelLoading();
    }

    public void addDisposableObserver(DisposableObserver disposableObserver) {
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(disposableObserver);
    }

    protected void readyGo(Class<?> clz) {
        // A null bundle starts the target activity with no extras.
        readyGo(clz, null);
    }

    public void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clz) {
        readyGoThenKill(clz, null);
    }

    protected void readyGoThenKill(Class<?> clz, Bundle bundle) {
        readyGo(clz, bundle);
        // finish() is called after startActivity, so the new screen opens and this one is then
        // taken off the back stack.
        this.finish();
    }

    protected void readyGoForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    //添加或显示Fragment
    protected void addFragment(int containerViewId, Fragment targetFragment) {
        // Example: the call with A adds A. A call with B hides A and adds B. A second call with A
        // hides B and shows A, because A is already added. mFragment is updated before commit(),
        // and commit() applies the transaction asynchronously.
        if (targetFragment == null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (targetFragment.isAdded()) {
            if (mFragment != null) {
                fragmentTransaction.hide(mFragment).show(targetFragment);
            } else {
                fragmentTransaction.show(targetFragment);
            }
        } else {
            if (mFragment != null) {
                fragmentTransaction.hide(mFragment).add(containerViewId, targetFragment);
            } else {
                fragmentTransaction.add(containerViewId, targetFragment);
            }
        }
        mFragment = targetFragment;
        fragmentTransaction.commit();
    }

    public void replaceFragment(int containerViewId, Fragment targetFragment) {
        if (targetFragment == null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace does not update mFragment. A later addFragment call will still hide the fragment
        // recorded there.
        fragmentTransaction.replace(containerViewId, targetFragment);
        // commitAllowingStateLoss does not throw after the state has been saved. The change may be
        // lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected String getSafeString(int resId) {
        // Resolved through the application context rather than this activity.
        return BaseApplication.getAppContext().getString(resId);
    }

    protected int getSafeDimen(int resId) {
        // getDimension returns pixels as a float, and the cast truncates it. For example, 10.7
        // becomes 10.
        return (int) BaseApplication.getAppContext().getResources().getDimension(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (observerReporter != null) {
            // Disposes every observer registered through addDisposableObserver.
            observerReporter.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // reLoginSuccess() runs before the fragments receive the result.
        if (requestCode == ConstantRequest.REQUEST_CODE_RE_LOGIN && resultCode == Activity.RESULT_OK) {
            //登录成功后自动执行的事件
            reLoginSuccess();
        }

        //手动分发result事件
        FragmentManager fm = getSupportFragmentManager();
        // Every fragment held by the support manager gets every result, whatever the request code.
        // Null entries are skipped. Child fragments nested inside these fragments are not reached
        // by this loop.
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Empty by default. Override it to repeat an action after the user logs in again.
     */
    protected void reLoginSuccess() {
    }
}
