/*
 * Holds endpoint URLs built by prefixing VVConfiguration.getHost() to fixed paths: play-start and
 * play-complete reporting for homework and class storage, an explain upload, and two
 * upload-signature endpoints. Interface fields are evaluated once when the interface is first
 * initialized, so a later host change does not alter them.
 */
package net.sytavex.media.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface MediaApiConstant {
    //作业播放统计
    String HOMEWORK_PLAY_START = VVConfiguration.getHost() + "/app/homework/playnew";

    //作业播放完成统计
    String HOMEWORK_PLAY_END = VVConfiguration.getHost() + "/app/homework/playcomplete";

    //云盘播放统计
    String CLOUD_DISK_PLAY_START = VVConfiguration.getHost() + "/app/classstorage/playnew";

    //云盘播放完成统计
    String CLOUD_DISK_HOMEWORK_PLAY_END = VVConfiguration.getHost() + "/app/classstorage/playcomplete";

    String SCHOOL_HOMEWORKTEMPLATE_ADDAUDIOANDVIDEO = VVConfiguration.getHost() + "/remote_teacher/homework/upload_explain";

    String RECORD_AUDIO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/homeworkauditaudiosignature";
    String RECORD_VIDEO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/homeworkauditaudiosignature";
}
