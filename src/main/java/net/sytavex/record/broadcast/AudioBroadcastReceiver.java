/*
 * Builds a fresh AudioAndVideoBean from the string extras of each non-null broadcast and keeps it
 * in the public bean field, where other code can read the last one received.
 */
package net.sytavex.record.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.sytavex.record.bean.AudioAndVideoBean;

public class AudioBroadcastReceiver extends BroadcastReceiver {
    public AudioAndVideoBean bean;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            // The field is replaced, not updated, on every non-null intent, and a null intent
            // leaves the previous bean untouched.
            bean = new AudioAndVideoBean();
            bean.setNumber(intent.getStringExtra("numeber"));
            bean.setResource(intent.getStringExtra("resource"));
            bean.setResource_time(intent.getStringExtra("resource_time"));
            bean.setTitle(intent.getStringExtra("title"));
            bean.setSource(intent.getStringExtra("source"));
        }
    }
}
