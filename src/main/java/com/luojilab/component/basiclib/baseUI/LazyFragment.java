package com.luojilab.component.basiclib.baseUI;

import android.view.View;

/**
 * Runs lazyLoad once the view exists and the fragment is first visible to the user; a pager
 * reports visibility through setUserVisibleHint. A new view (after onDestroyView) loads again.
 */
public abstract class LazyFragment extends BaseFragment {

    /**
     * True once lazyLoad has run for the current view.
     */
    protected boolean isInit;
    private boolean isPrepared;

    @Override
    protected void initView(View view) {
        isPrepared = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isPrepared && !isInit && getUserVisibleHint()) {
            isInit = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isInit = false;
    }

    protected abstract void lazyLoad();
}
