/*
 * Row holder for the universal adapters that adds a generic view lookup and narrows setText's
 * return type, so chained calls keep this type.
 */
package com.luojilab.component.basiclib.baseView.universaladapter;

import android.view.View;

import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;

/**
 * Holder that finds row views by id once and caches them.
 */
public class ViewHolderHelper extends RecycleviewViewHolder {

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    /**
     * The type parameter lets callers assign the result without a cast; a wrong type fails with
     * ClassCastException at the call.
     */
    public <T extends View> T getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Covariant return, so a chain after setText can still call getView.
     */
    @Override
    public ViewHolderHelper setText(int viewId, CharSequence text) {
        super.setText(viewId, text);
        return this;
    }
}
