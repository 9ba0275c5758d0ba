/*
 * Fills the base player's hooks from injected fields: title and url feed the player, and taskid
 * with resid build the HomeworkVideoPlayRecordHepler that receives the playback reports.
 */
package net.sytavex.media.activity;

import net.sytavex.media.helper.HomeworkVideoPlayRecordHepler;

public class HomeWorkVideoFullScreenPlayWithRecordActivity extends BaseVideoFullScreenPlayWithRecordActivity {

    int taskid;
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
    protected HomeworkVideoPlayRecordHepler getVideoPlayRecordHepler() {
        return new HomeworkVideoPlayRecordHepler(taskid, resid);
    }
}
