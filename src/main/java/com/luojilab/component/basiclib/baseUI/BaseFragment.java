/*
 * Common base for fragments. It inflates the subclass layout, keeps the host activity, and offers
 * shortcuts for the loading dialog, activity navigation and resources. Rx observers added through
 * addDisposableObserver are gathered in one ObserverReporter, created on first use and disposed in
 * onDestroy. onActivityResult turns a successful re-login result into a reLoginSuccess call for
 * subclasses.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.dialog.LoadingHelper;

import io.reactivex.observers.DisposableObserver;
import net.sytavex.aroutenavigate.ConstantRequest;

/**
 * Base for fragments: onCreateView inflates getLayoutResId, keeps the view as getContentView, then
 * calls initView with it.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Activity mContext;
    /**
     * The inflated root, kept so getContentView returns it after onCreateView.
     */
    private View contentView;
    /**
     * Stays null until the first addDisposableObserver call.
     */
    private ObserverReporter observerReporter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(getLayoutResId(), container, false);
        // contentView is assigned first, so getContentView already works inside initView.
        initView(contentView);
        return contentView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    public View getContentView() {
        return contentView;
    }

    protected void showLoading() {
        LoadingHelper.showLoading(getActivity());
    }

    protected void cancelLoading() {
        LoadingHelper.cancelLoading();
    }

    public void addDisposableObserver(DisposableObserver disposableObserver) {
        // Fragments that never add an observer never create the reporter, and onDestroy then has
        // nothing to dispose.
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(disposableObserver);
    }

    protected void readyGo(Class<?> clz) {
        readyGo(clz, null);
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected String getSafeString(int resId) {
        // Uses the application context, so it does not need the fragment to be attached.
        return BaseApplication.getAppContext().getString(resId);
    }

    protected int getSafeDimen(int resId) {
        // getDimension returns pixels as a float, and the cast truncates: 12.75 becomes 12.
        return (int) BaseApplication.getAppContext().getResources().getDimension(resId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled login never reaches
        // reLoginSuccess.
        if (requestCode == ConstantRequest.REQUEST_CODE_RE_LOGIN && resultCode == Activity.RESULT_OK) {
            //登录成功后自动执行的事件
            reLoginSuccess();
        }
    }

    /**
     * Empty by default. Subclasses override it to act when request 101 returns RESULT_OK.
     */
    protected void reLoginSuccess() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the reporter to dispose the observers added through addDisposableObserver, so none
        // outlives the fragment.
        if (observerReporter != null) {
            observerReporter.dispose();
        }
    }
}
