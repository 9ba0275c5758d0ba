/*
 * Collects the endpoint URLs used by the question-and-answer feature: upload signatures for
 * question and answer media, question creation, detail and subject lists, answering, scoring,
 * follow-up questions, marking resolved, history logs, removal and boutique lists. Every URL is
 * the value of VVConfiguration.getHost() joined with a fixed path.
 */
package net.sytavex.qa.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Interface fields are implicitly static final, and because getHost() is a method call they are
 * not compile-time constants. Each URL is built once, when the interface is first initialized, so
 * a host change after that point is not reflected here.
 */
public interface QaApiConstant {

    String QA_IMAGES_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/questionpublishsignature";
    String API_CREATE_QUESTION_QA = VVConfiguration.getHost() + "/app/question/create";
    String API_SUBJECT_LIST_QA = VVConfiguration.getHost() + "/app/question/subjectlist";

    String TEA_API_QUESTION_DETAIL = VVConfiguration.getHost() + "/app/question/questiondetail";
    String TEA_NO_ANSWER_LIST = VVConfiguration.getHost() + "/app/question/teacherlist";

    // 老师回答图片
    String TEA_ANSWER_IMAGES_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/questionanswerimagessignature";
    // 老师回答视频
    String TEA_ANSWER_VIDEO_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/questionanswervideossignature";
    // 老师回答音频
    String TEA_ANSWER_ADUIO_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/questionansweraduiossignature";
    // 老师提交回答
    String TEA_ANSWER_SUBMIT = VVConfiguration.getHost() + "/app/question/answer";
    // 学生评分
    String STU_ANSWER_SCORE = VVConfiguration.getHost() + "/app/question/score";
    // 学生追问
    String STU_QUESTION_SUBMIT = VVConfiguration.getHost() + "/app/question/question";
    // 标记已解决
    String STU_QUESTION_MARK = VVConfiguration.getHost() + "/app/question/markResolved";
    // 学生已发列表
    String STU_NO_ANSWER_LIST = VVConfiguration.getHost() + "/app/question/studentlist";

    // 教师历史互动
    String TEA_QA_HISTORY = VVConfiguration.getHost() + "/app/question/teacherlog";
    // 学生历史互动
    String STU_QA_HISTORY = VVConfiguration.getHost() + "/app/question/studentlog";
    // 学生删除已发一问一答
    String STU_DELETE_QA = VVConfiguration.getHost() + "/app/question/remove";
    // 学科群精品动态
    String CLASSIC_QA = VVConfiguration.getHost() + "/app/question/boutiquelist";
    // 精品动态切换
    String MARK_CLASSIC = VVConfiguration.getHost() + "/app/question/markboutique";


}
