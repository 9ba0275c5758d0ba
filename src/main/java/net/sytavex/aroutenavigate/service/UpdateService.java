/*
 * An ARouter provider contract for starting an update flow from a fragment activity, with a uiOn
 * flag.
 */
package net.sytavex.aroutenavigate.service;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UpdateService extends IProvider {
    void startUpdate(FragmentActivity activity, boolean uiOn);
}
