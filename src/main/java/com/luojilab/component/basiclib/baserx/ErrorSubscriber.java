/*
 * Logs each error's message, then converts the Throwable through ExceptionEngine.handleException
 * into a WrapperException, so subclasses handle only the wrapped form and its code.
 */
package com.luojilab.component.basiclib.baserx;

import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

public abstract class ErrorSubscriber<T> extends DisposableObserver<T> {
    private static final String TAG = "ErrorSubscriber";

    @Override
    public void onError(Throwable e) {
        Timber.tag(TAG).i(e.getMessage());
        _onError(ExceptionEngine.handleException(e));
    }


    protected abstract void _onError(WrapperException e);
}
