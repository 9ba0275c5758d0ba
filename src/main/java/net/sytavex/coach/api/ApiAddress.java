package net.sytavex.coach.api;

/**
 * 接口统一管理类
 */
public interface ApiAddress {

    // 登录（测试地址）
    String lOGIN = "https://test-login.example/app/teacher/auth/login";
    // 学校选择
    String SCHOOL_SELECT = "https://test-api.example/app/teacher/campus_lists";
    // 课程/班级筛选
    String CLASS_FILTER = "https://test-api.example/app/teacher/homework/class_filter";
    // 班级/学生筛选
    String STUDENT_FILTER = "https://test-api.example/app/teacher/homework/students_filter";
    // 作业列表
    String WORK_LIST = "https://test-api.example/app/teacher/homework/lists";
    // 任务列表
    String TASK_LIST = "https://test-api.example/app/teacher/homework_task/lists";
    // 创建作业模板
    String CREATE_WORK_TEMPLATE = "https://test-api.example/app/teacher/homework/create";
    // 模板详情
    String TEMPLATE_DETAILS = "https://test-api.example/app/teacher/homework/details";
    // 模板答案列表
    String TEMPLATE_ANSWER = "https://test-api.example/app/teacher/homework/answers";
    // 模板讲解列表
    String TEMPLATE_EXPLAIN = "https://test-api.example/app/teacher/homework/explains";
    // 默认班级/科目列表
    String CLASS_SUBJECT_LIST = "https://test-api.example/app/teacher/lecture_info";
    // 获取图片地址
    String IMAGE_UPLOAD = "https://test-api.example/common/upload/signature";
    // 上传答案
    String UPLOAD_TEMPLATE_ANSWER = "https://test-api.example/app/teacher/homework/upload_answer";
    // 上传模板讲解
    String UPLOAD_TEMPLATE_EXPLAIN = "https://test-api.example/app/teacher/homework/upload_explain";

}
