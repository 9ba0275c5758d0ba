/*
 * Fills the base player's hooks from injected fields: title and url feed the player, and clsid
 * with resid build the CloudDiskVideoPlayRecordHepler that receives the playback reports.
 */
package net.sytavex.media.activity;

import net.sytavex.media.helper.BaseVideoPlayRecordHepler;
import net.sytavex.media.helper.CloudDiskVideoPlayRecordHepler;

public class CloudDiskVideoFullScreenPlayWithRecordActivity extends BaseVideoFullScreenPlayWithRecordActivity {

    /**
     * Left package-private so the ARouter injector can assign it.
     */
    int clsid;
    int resid;
    String title;
    String url;

    @Override
    protected String getVideoTitle() {
        return title;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected BaseVideoPlayRecordHepler getVideoPlayRecordHepler() {
        return new CloudDiskVideoPlayRecordHepler(clsid, resid);
    }
}
