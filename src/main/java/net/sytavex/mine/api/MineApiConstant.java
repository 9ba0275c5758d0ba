/*
 * Collects server endpoint URLs for class storage, statistics, the timetable, score lookup and
 * classroom reports, each built by appending a fixed path to VVConfiguration.getHost(). Interface
 * fields are implicitly static final, so every concatenation runs once, when the interface is
 * first initialized. A host value that changes after that is not picked up by these constants.
 */
package net.sytavex.mine.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface MineApiConstant {

    /**
     * The host is read at initialization, not per request, so it must already be configured when
     * any of these constants is first touched.
     */
    String LESSON_LIST = VVConfiguration.getHost() + "/app/classstorage/videolist";
    String RES_LIST = VVConfiguration.getHost() + "/app/classstorage/resourcelist";
    String FAVORITE_LIST = VVConfiguration.getHost() + "/app/classstorage/favouritelist";

    String ADD_FILE_TO_CLOUD_DISK = VVConfiguration.getHost() + "/app/classstorage/addfile";
    String GET_VIDEO_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewvideo";
    String GET_RES_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewresource";
    String GET_CLASS_LIST_URL = VVConfiguration.getHost() + "/app/statistics/classlist";
    String QUESTION_STATISTICS_URL = VVConfiguration.getHost() + "/app/statistics/questionstatistics";
    String GET_CALENDAR_URL = VVConfiguration.getHost() + "/app/timetable/calendar";
    String SEE_SCORE = VVConfiguration.getHost() + "/app/queryscore/getqueryurl";



    /**
     * 教师端课堂报告列表
     */
    String TEA_CLASS_REPORT_LIST=VVConfiguration.getHost()+"/app/classroom/reportlist";
    /**
     * 学生端课堂报告列表
     */
    String STU_CLASS_REPORT_LIST=VVConfiguration.getHost()+"/app/classroom/stureportlist";

    /**
     * 教师端课堂报告详情
     */
    String TEA_CLASS_REPORT_DETAIL=VVConfiguration.getHost()+"/app/classroom/reportdetail";

    /**
     * 学生端课堂报告详情
     */
    String STU_CLASS_REPORT_DETAIL=VVConfiguration.getHost()+"/app/classroom/stureportdetail";

    /**
     * 查看录入学生成绩
     */
    String RECORD_SCORED_ETAIL=VVConfiguration.getHost()+"/app/classroom/recordscoredetail";

    /**
     * 学生成绩录入接口
     */
    String RECORD_SCOR=VVConfiguration.getHost()+"/app/classroom/recordscore";

    /**
     * 判断是否有新的课堂报告
     */
    String HAS_NEW_CLASS_REPORT=VVConfiguration.getHost()+"/app/classroom/isnewreport";

}
