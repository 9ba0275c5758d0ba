/*
 * Defines the full request URLs as compile-time string constants, each made by appending a path to
 * one of two base hosts from ExternConstant. The login, logout and verification-code addresses use
 * HOST, and every other address uses HOST_SCHOOL. Because these are constant expressions, Java
 * inlines them into calling classes, so a host change in ExternConstant reaches those callers only
 * when they are recompiled too.
 */
package net.sytavex.datacore.http.api;

import net.sytavex.datacore.constant.ExternConstant;

/**
 * Interface fields are implicitly public static final, so each entry is a constant that callers
 * read directly or inherit by implementing the interface.
 */
public interface ApiAddress {
    //登录接口
    String lOGIN = ExternConstant.HOST + "/app/teacher/auth/login";
    //认证接口
    String UPLOAD_HEAD = ExternConstant.HOST_SCHOOL + "/app/teacher/upload_head";

    /**
     * Served under HOST_SCHOOL, unlike the login and logout addresses, which use HOST.
     */
    String TEACHER_INFO = ExternConstant.HOST_SCHOOL + "/app/teacher/info";

    /**
     * Uses HOST, the same base as the login address, so both sign-in and sign-out go to one host.
     */
    String LOGOUT = ExternConstant.HOST + "/app/teacher/auth/logout";

    String SCHOOL_SELECT = ExternConstant.HOST_SCHOOL + "/app/teacher/campus_lists";

    String RESET_PASSWORD = ExternConstant.HOST_SCHOOL + "/app/teacher/reset_password";
    //班级列表
    String ALL_CLASS = ExternConstant.HOST_SCHOOL + "/app/teacher/class_info";
    //考试
    //获取班级下科目列表
    String CLASS_SUBJECT_LIST = ExternConstant.HOST_SCHOOL + "/app/teacher/lecture_info";
    //学科选择
    String SUBJECT_LIST = ExternConstant.HOST_SCHOOL + "/app/teacher/subject_list";
    //作业
    //获取布置作业模板列表
    String WORK_LIST = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/lists";
    //创建模板
    String CREATE_WORK_TEMPLATE = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/create";
    //编辑作业模板
    String MODIFY_WORK_TEMPLATE = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/edit";
    //历史记录筛选项
    String HOMEWORK_FILTER = ExternConstant.HOST_SCHOOL + "/app/library/homework_filter";
    //视频点评
    String VIDEO_FILTER = ExternConstant.HOST_SCHOOL + "/app/library/video_filter";
    //考点管理
    String GRADE_SUBJECTS = ExternConstant.HOST_SCHOOL + "/app/library/grade_subjects";
    /**
     * Shares the /app/library prefix with GRADE_SUBJECTS just above it.
     */
    String KNOWLEDGE_LISTS = ExternConstant.HOST_SCHOOL + "/app/library/knowledge_lists";
    //历史作业
    String HOMEWORK_LISTS = ExternConstant.HOST_SCHOOL + "/app/library/homework_lists";
    //任务列表
    String TASK_LIST = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/lists";
    //任务组
    String TASK_GROUP = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/task_group";
    /**
     * TASK_GROUP and TASK_GROUP_DETAILS share the /app/teacher/homework_task prefix and differ
     * only in the last path segment.
     */
    String TASK_GROUP_DETAILS = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/group_detail";
    //重新提交任务组
    String REPULSE_WORK = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/redo";
    //布置任务
    String UPLOAD_WORK = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/upload_homework";
    //学生作业详情
    String STUDENT_WORK_DETAIL = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/homework_detail";
    //批改作业
    String CORRECT_WORK = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/correct";
    //上传批改资源
    String UPLOAD_CORRECT_RESOURCE = ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/audit";
    //获取班级下学生列表
    String STUDENT_FILTER = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/students_filter";
    //获取班级筛选项
    String CLASS_FILTER = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/class_filter";
     //获取作业完成状态
    String GET_WORK_STATUS=ExternConstant.HOST_SCHOOL + "/app/teacher/homework_task/homework_status";
    /**
     * Sits under /common rather than /app, although it still uses the school host.
     */
    String IMAGE_UPLOAD=ExternConstant.HOST_SCHOOL + "/common/upload/signature";
    /**
     * HOMEWORK_DETAILS and HOMEWORK_DETAIL differ by one letter and point to different paths,
     * homework_details and homework_detail, so check which one a call needs.
     */
    String HOMEWORK_DETAILS=ExternConstant.HOST_SCHOOL + "/app/library/homework_details";
    String HOMEWORK_DETAIL=ExternConstant.HOST_SCHOOL + "/app/library/homework_detail";



    /**
     * Ends in the same explains segment as TEMPLATE_EXPLAIN below, but under the homework_task
     * prefix rather than the homework prefix.
     */
    String CORRECT_WORK_EXPLAIN_LIST = ExternConstant.HOST_SCHOOL+"/app/teacher/homework_task/explains";

    //讲解模板
   String TEMPLATE_DETAILS = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/details";
    /**
     * The answer addresses come in a set: TEMPLATE_ANSWER reads, UPLOAD_TEMPLATE_ANSWER adds and
     * REMOVE_TEMPLATE_ANSWER deletes, all under /app/teacher/homework; the explain addresses
     * follow the same pattern.
     */
    String TEMPLATE_ANSWER = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/answers";
    String UPLOAD_TEMPLATE_ANSWER = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/upload_answer";
    String UPLOAD_TEMPLATE_EXPLAIN = ExternConstant.HOST_SCHOOL + "/app/teacher/homework/upload_explain";
    String TEMPLATE_EXPLAIN = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/explains";
    /**
     * The three delete addresses differ only in their last segment: delete_template, delete_answer
     * and delete_explain.
     */
    String REMOVE_TEMPLATE = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/delete_template";
    String REMOVE_TEMPLATE_ANSWER = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/delete_answer";
    String REMOVE_TEMPLATE_EXPLAIN = ExternConstant.HOST_SCHOOL+"/app/teacher/homework/delete_explain";
    //获取验证码接口
    String GET_VERIFICATION = ExternConstant.HOST + "/sms/send";

    /**
     * Shares the /app/library prefix with VIDEO_FILTER.
     */
    String VIDEO_LISTS = ExternConstant.HOST_SCHOOL+"/app/library/video_lists";
}
