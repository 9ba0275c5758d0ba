/*
 * Exposes the update check through UpdateService: each startUpdate call builds a fresh Updater and
 * passes the activity and flag through unchanged.
 */
package net.sytavex.media.update;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import net.sytavex.aroutenavigate.service.UpdateService;

public class UpdateServiceImpl  implements UpdateService {
    Context mContext;
    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void startUpdate(FragmentActivity activity, boolean showLode) {
        Updater updater = new Updater();
        updater.startUpdate(activity,showLode);
    }


}
