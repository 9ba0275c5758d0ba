/*
 * Builds the server endpoint URLs by appending fixed paths to VVConfiguration.getHost(). As
 * interface fields these are static final and computed once, when the interface is first
 * initialized, so a host change made after that is not reflected.
 */
package net.sytavex.record.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface RecordApiConstant {


    /**
     * 录音
     */
    String RECORD_AUDIO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/homeworkauditaudiosignature";


    /**
     * 录屏上传
     */
    String RECORD_VIDEO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/homeworkauditaudiosignature";

    /**
     * Like every constant here, this is a full URL made of the host plus a path, not a path alone.
     */
    String HOMEWORK_AUDIT_PICTURE = VVConfiguration.getHost() + "/app/homework/audit";

    String SCHOOL_CORRECT_AUDIT = VVConfiguration.getHost() + "/school/correct/audit";

    String SCHOOL_TASK_AUDIT = VVConfiguration.getHost() + "/remote_teacher/task/audit";

    /**
     * 查看已经批改过了的作业
     */
    String HOMEWORK_CORRECTED_PICTURE = VVConfiguration.getHost() + "/app/homework/auditdetail";

    /**
     * 添加音频和视频讲解接口
     */
    String SCHOOL_HOMEWORKTEMPLATE_ADDAUDIOANDVIDEO = VVConfiguration.getHost() + "/remote_teacher/homework/upload_explain";

    /**
     * 获取音频和视频讲解列表
     */
    String SCHOOL_HOMEWORKTEMPLATE_GETAUDIOANDVIDEO = VVConfiguration.getHost() + "/remote_teacher/task/explains";


}
