/*
 * Observer for a screen that shows a loading dialog when the subscription starts and hides it on
 * each value or on an error. A value reaches the subclass through onSafeNext only while the
 * activity is still reachable and is neither finishing nor destroyed. Errors arrive already mapped
 * by ErrorSubscriber. A TOKEN_DISMISS code shows a re-login toast and logs the user out, and any
 * other code toasts the wrapped message.
 */
package com.luojilab.component.basiclib.baserx;

import android.app.Activity;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.dialog.LoadingHelper;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class DefaultSubscriber<T> extends ErrorSubscriber<T> {
    private static final String TAG = "DefaultSubscriber";

    /**
     * Held weakly, so get() can return null once the activity is collected, and every use checks
     * for null first.
     */
    private WeakReference<Activity> activityWeakReference;
    private boolean showLoading=false;

    public DefaultSubscriber(Activity activity,boolean showLoading) {
        activityWeakReference=new WeakReference<>(activity);
        this.showLoading=showLoading;
    }



    @Override
    protected void onStart() {
        super.onStart();
        Activity activity = activityWeakReference.get();

        if (showLoading && activity!=null) {
            LoadingHelper.showLoading(activity);
        }
    }

    @Override
    public void onComplete() {

    }



    @Override
    public void onNext(T t) {
        // Runs before the liveness check, so the dialog is dismissed even when the value is then
        // dropped.
        cancelLoading();
        Activity activity = activityWeakReference.get();

        if(activity!=null && !activity.isFinishing() && !activity.isDestroyed()){
            onSafeNext(t);
        }

    }

    @Override
    protected void _onError(WrapperException e) {
        cancelLoading();
        // Within ExceptionEngine, only a ServerException whose own code is -1 produces this code.
        if (e.getCode() == ExceptionEngine.ERROR.TOKEN_DISMISS) {
            ToastUtils.showShort(R.string.token_expiration_please_login_again);
            toReLogin();
        } else {
            ToastUtils.showShort(e.getMessage());
        }
    }

    /**
     * 结束加载
     */
    private void cancelLoading() {
        // When showLoading is false this never calls LoadingHelper, matching onStart, which showed
        // nothing.
        if(showLoading){
            LoadingHelper.cancelLoading();
        }
        
    }



    private void toReLogin() {
        Activity activity = activityWeakReference.get();
        if(activity!=null){
            UserManager.Companion.logOut(activity);
        }
    }


    protected abstract void onSafeNext(T t);
}
