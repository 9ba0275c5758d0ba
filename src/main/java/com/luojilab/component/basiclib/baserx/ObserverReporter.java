package com.luojilab.component.basiclib.baserx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Collects observers so a screen can dispose them all at once when it goes away.
 */
public class ObserverReporter {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void addDisposableObserver(DisposableObserver disposableObserver) {
        compositeDisposable.add(disposableObserver);
    }

    /**
     * Disposes every observer added so far; later additions are disposed at once.
     */
    public void dispose() {
        compositeDisposable.dispose();
    }
}
