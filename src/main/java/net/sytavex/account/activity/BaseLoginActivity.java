/*
 * Collects RxJava observers in a lazily created ObserverReporter and disposes of them all when the
 * activity is destroyed.
 */
package net.sytavex.account.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.luojilab.component.basiclib.baserx.ObserverReporter;

import io.reactivex.observers.DisposableObserver;

public class BaseLoginActivity extends AppCompatActivity {
    private ObserverReporter observerReporter;

    public void addDisposableObserver(DisposableObserver subscriber) {
        // The reporter is created on the first add, so a screen that never registers an observer
        // skips disposal in onDestroy.
        if (observerReporter == null)
            observerReporter = new ObserverReporter();
        observerReporter.addDisposableObserver(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != observerReporter) {
            observerReporter.dispose();
        }
    }
}
