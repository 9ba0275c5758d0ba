/*
 * Collects the teacher-side endpoint URLs, each formed by appending a fixed path to the host
 * returned by VVConfiguration.getHost(), unlike the fixed full addresses in ApiAddress. Callers
 * read a constant and send their request to it; nothing here sends requests or holds other state.
 * The paths are grouped by prefix, such as /school/, /remote_teacher/, /service/ and /core/, so
 * the host picks the server and the constant picks the operation. For example, if getHost()
 * returned a host H, SCHOOL_NEWS_LIST would be H followed by /school/news/list.
 */
package net.sytavex.coach.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Fields of an interface are implicitly public, static and final, and because each value calls
 * getHost() it is not a compile-time constant. All of them are computed together, once, when the
 * interface is first initialized, which happens on the first read of any one of them. A host
 * change made after that point does not reach these strings, so getHost() must already return the
 * intended host before any constant is read. SCHOOL_TASK_LISTS and SCHOOL_TASK_LIST hold the same
 * path, so editing one leaves the other unchanged.
 */
public interface ApiConstant {

    // 获取班级列表
    String SCHOOL_CLASSES_CLASSNAMELIST = VVConfiguration.getHost() + "/school/classes/classnamelist";
    // 获取老师的班级科目列表
    String SCHOOL_BASEINFO_GETTEACHERCLASSSUBJECLIST = VVConfiguration.getHost() + "/school/teacher/getteacherclasssubjeclist";
    // 获取模板列表
    String SCHOOL_HOMEWORKTEMPLATE_HOMEWORKTITLELIST = VVConfiguration.getHost() + "/school/homeworktemplate/homeworktitlelist";
    // 获取作业模板列表
    String SCHOOL_HOMEWORKTEMPLATE_LIST = VVConfiguration.getHost() + "/school/homeworktemplate/list";

    // 任务列表
    String SCHOOL_TASK_LISTS = VVConfiguration.getHost() + "/remote_teacher/task/lists";

    // 作业列表
    String SCHOOL_HOMEWORK_LISTS = VVConfiguration.getHost() + "/remote_teacher/homework/lists";

    // 发布作业模板
    String SCHOOL_HOMEWORKTEMPLATE_UPLOAD = VVConfiguration.getHost() + "/school/homeworktemplate/upload";
    // 发布任务模板
    String SCHOOL_TASK_UPLOAD = VVConfiguration.getHost() + "/school/task/upload";
    // 上传模板答案
    String SCHOOL_HOMEWORKTEMPLATE_UPLOADANSWER = VVConfiguration.getHost() + "/school/homeworktemplate/uploadanswer";
    // 获取模板答案
    String SCHOOL_HOMEWORKTEMPLATE_GETANSWER = VVConfiguration.getHost() + "/school/homeworktemplate/getanswer";
    // 获取作业答案列表
    String SCHOOL_HOMEWORK_ANSWERS = VVConfiguration.getHost() + "/remote_teacher/homework/answers";
    // 提交作业模板答案
    String SCHOOL_HOMEWORKTEMPLATE_SUBMITANSWER = VVConfiguration.getHost() + "/remote_teacher/homework/upload_answer";
    // 删除作业模板答案
    String SCHOOL_HOMEWORKTEMPLATE_DELANSWER = VVConfiguration.getHost() + "/remote_teacher/homework/del_answer";

    // 提交任务模板
    String SCHOOL_TASK_TASKSUBMIT = VVConfiguration.getHost() + "/school/task/tasksubmit";
    // 上传任务作业
    String SCHOOL_TASK_UPLOAD_HOMEWORK = VVConfiguration.getHost() + "/remote_teacher/task/upload_homework";

    // 根据老师单个课程科目生成作业组提交作业内容
    String SCHOOL_HOMEWORKTEMPLATE_SUBMIT = VVConfiguration.getHost() + "/school/homeworktemplate/submit";
    // 创建作业
    String SCHOOL_HOMEWORK_CREATE = VVConfiguration.getHost() + "/remote_teacher/homework/create";
    // 修改作业
    String SCHOOL_HOMEWORK_EDIT = VVConfiguration.getHost() + "/remote_teacher/homework/edit";
    // 修改作业模板
    String SCHOOL_HOMEWORKTEMPLATE_EDIT = VVConfiguration.getHost() + "/school/homeworktemplate/edit";
    // 获取作业模板修改
    String SCHOOL_HOMEWORKTEMPLATE_TEACHERINFO = VVConfiguration.getHost() + "/school/homeworktemplate/teacherinfo";
    // 获取班级/科目信息
    String SCHOOL_TEACHER_LECTURE_INFO = VVConfiguration.getHost() + "/remote_teacher/teacher/lecture_info";
    // 获取作业模板详情
    String SCHOOL_HOMEWORKTEMPLATE_INFO = VVConfiguration.getHost() + "/school/homeworktemplate/info";
    // 删除作业模板
    String SCHOOL_HOMEWORKTEMPLATE_REMOVEHOMEWORKTEMPLATE = VVConfiguration.getHost() + "/school/homeworktemplate/removehomeworktemplate";
    // 删除作业
    String SCHOOL_DEL_TEMPLATE = VVConfiguration.getHost() + "/remote_teacher/homework/del_template";

    // 获取学生批改任务列表
    String SCHOOL_TASK_STUDENTTASKGROUP = VVConfiguration.getHost() + "/school/task/studenttaskgroup";
    // 获取任务班级列表
    String SCHOOL_TASK_CLASSGROUP = VVConfiguration.getHost() + "/remote_teacher/task/task_group";
    // 获取班级列表(在任务布置时间段)
    String SCHOOL_TEACHERTASK_CLASSINFO = VVConfiguration.getHost() + "/school/teachertask/classinfo";
    // 获取班级任务列表
    String SCHOOL_TASK_GROUPDETAIL = VVConfiguration.getHost() + "/remote_teacher/task/group_detail";
    // 获取作业列表
    String SCHOOL_HOMEWORK_DETAILS = VVConfiguration.getHost() + "/remote_teacher/homework/details";

    // 获取子任务列表批改状态
    String SCHOOL_TASK_HOMEWORK_STATUS = VVConfiguration.getHost() + "/remote_teacher/task/homework_status";

    // 获取任务模板列表
    String SCHOOL_TASK_GETHOMEWORKTEMPLATE = VVConfiguration.getHost() + "/school/task/gethomeworktemplate";
    // 获取批改页面模板信息
    String SCHOOL_HOMEWORKTEMPLATE_COLLECT = VVConfiguration.getHost() + "/school/homeworktemplate/collect";
    // 获取已发布的私有任务列表
    String SCHOOL_TASK_TASKLIST = VVConfiguration.getHost() + "/school/task/tasklist";
    // 老师任务列表
    String SCHOOL_TEACHERTASK_LIST = VVConfiguration.getHost() + "/school/teachertask/list";

    //老师任务列表，带条件查询
    String SCHOOL_TASK_LIST = VVConfiguration.getHost() + "/remote_teacher/task/lists";


    // 检查某一任务是否与时间有交集任务
    String SCHOOL_TEACHERTASK_HASTASK = VVConfiguration.getHost() + "/school/teachertask/hastask";
    // 获取作业批改列表
    String SCHOOL_HOMEWORKTEMPLATE_COLLECTLIST = VVConfiguration.getHost() + "/school/homeworktemplate/collectlist";
    // 获取学生任务的批改情况
    String SCHOOL_TASK_GETSTUDENTHOMEWORK = VVConfiguration.getHost() + "/school/task/getstudenthomework";
    // 获取作业批改列表(重做过)
    String SCHOOL_CORRECT_CORRECTLIST = VVConfiguration.getHost() + "/school/correct/correctlist";
    // 获取班级作业批改列表
    String SCHOOL_CORRECT_CORRECTGROUP = VVConfiguration.getHost() + "/school/correct/correctgroup";
    // 获取作业批改内容
    String SCHOOL_CORRECT_GETSTUDENTHOMEWORKINFO = VVConfiguration.getHost() + "/school/correct/getstudenthomeworkinfo";

    // 获取作业模板讲解列表
    String SCHOOL_HOMEWORKTEMPLATE_AUDIOANDVIDEOLIST = VVConfiguration.getHost() + "/remote_teacher/homework/explains";
    // 删除作业模板讲解
    String SCHOOL_HOMEWORKTEMPLATE_AUDIOANDVIDEOREMOVE = VVConfiguration.getHost() + "/remote_teacher/homework/del_explain";
    // 根据id获取讲解
    String SCHOOL_HOMEWORKTEMPLATE_AUDIOANDVIDEOINFO = VVConfiguration.getHost() + "/school/homeworktemplate/audioandvideoinfo";

    // 笔记筛选
    String SCHOOL_DICTIONARY_FILTER = VVConfiguration.getHost() + "/remote_teacher/dictionary/filter";
    // 讲解视频筛选
    String SCHOOL_VIDEOLIBRARY_FILTER = VVConfiguration.getHost() + "/remote_teacher/videolibrary/filter";
    // 笔记科目列表
    String SCHOOL_DICTIONARY_GRADE_SUBJECTS = VVConfiguration.getHost() + "/remote_teacher/dictionary/grade_subjects";
    // 获取测试纸列表
    String SCHOOL_HOMEWORKLIBRARY_LIST = VVConfiguration.getHost() + "/remote_teacher/homeworklibrary/list";
    // 获取视频列表
    String SCHOOL_VIDEOLIBRARY_LIST = VVConfiguration.getHost() + "/remote_teacher/videolibrary/list";
    // 根据试卷ID获取试卷详情
    String SCHOOL_HOMEWORKLIBRARY_DETAIL = VVConfiguration.getHost() + "/remote_teacher/homeworklibrary/detail";
    // 根据试卷ID获取试卷标题
    String SCHOOL_HOMEWORKLIBRARY_DETAILS = VVConfiguration.getHost() + "/remote_teacher/homeworklibrary/details";
    // 根据学生、学科、班级、科目限制知识点列表
    String SCHOOL_KNOWLEDGEPOINTS_LIST = VVConfiguration.getHost() + "/remote_teacher/knowledgepoints/list";
    // 批改-批改作业
    String SCHOOL_CORRECT_SUBMIT = VVConfiguration.getHost() + "/school/correct/submit";
    // 习题批改-批改保存
    String SCHOOL_TASK_CORRECT = VVConfiguration.getHost() + "/remote_teacher/task/correct";
    // 批改-作业重做
    String SCHOOL_CORRECT_REDO = VVConfiguration.getHost() + "/school/correct/redo";
    // 任务批改-作业重做
    String SCHOOL_TASK_REDO = VVConfiguration.getHost() + "/remote_teacher/task/redo";

    // 新闻列表
    String SCHOOL_NEWS_LIST = VVConfiguration.getHost() + "/school/news/list";
    // 阅读新闻
    String SCHOOL_NEWS_READ = VVConfiguration.getHost() + "/school/news/read";
    // 全部已读
    String SCHOOL_NEWS_ALLREAD = VVConfiguration.getHost() + "/school/news/allread";
    // 获取老师的班级树
    String SCHOOL_TEACHER_GETSCHOOLCLASS = VVConfiguration.getHost() + "/school/teacher/getschoolclass";
    // 获取积分和学豆
    String SCHOOL_PRODUCT_DOWNLOADCOUNT = VVConfiguration.getHost() + "/service/product/downloadcount";
    // 获取老师班级科目树
    String SCHOOL_TEACHER_GETSUBJECTBYCLASS = VVConfiguration.getHost() + "/school/teacher/getsubjectbyclass";
    // 获取学生收藏的科目列表
    String SCHOOL_COACHTEACHER_GETSUBJECT = VVConfiguration.getHost() + "/school/coachteacher/getsubject";
    // 获取班级学生收藏培优资源
    String SCHOOL_COACHTEACHER_GETSTUDENTCOLLECTINDFO = VVConfiguration.getHost() + "/school/coachteacher/getstudentcollectindfo";

    // 获取习题任务列表
    String SCHOOL_TASK_HOMEWORK_DETAIL = VVConfiguration.getHost() + "/remote_teacher/task/homework_detail";
    // 获取作业习题比例
    String SCHOOL_HOMEWORKTEMPLATE_QUESTIONRATIO = VVConfiguration.getHost() + "/school/homeworktemplate/questionratio";
    // 获取任务习题比例
    String SCHOOL_TEACHERTASK_QUESTIONRATIO = VVConfiguration.getHost() + "/school/teachertask/questionratio";
    // 获取模板组成
    String SCHOOL_HOMEWORKTEMPLATE_HOMEWORKRATIO = VVConfiguration.getHost() + "/school/homeworktemplate/homeworkratio";
    // 获取任务组成
    String SCHOOL_TEACHERTASK_HOMEWORKRATIO = VVConfiguration.getHost() + "/school/teachertask/homeworkratio";
    // 获取作业模板描述
    String SCHOOL_HOMEWORKTEMPLATE_HOMEWORKDESCRIPTION = VVConfiguration.getHost() + "/school/homeworktemplate/homeworkdescription";


    // 获取消息中心列表
    String SCHOOL_PUSHMESSAGE_INDEX = VVConfiguration.getHost() + "/school/pushmessage/index";
    // 获取消息内容
    String SCHOOL_PUSHMESSAGE_READ = VVConfiguration.getHost() + "/school/pushmessage/read";
    // 获取消息列表
    String SCHOOL_PUSHMESSAGE_SYSMESSAGE = VVConfiguration.getHost() + "/school/pushmessage/sysmessage";
    // 获取消息列表
    String SCHOOL_PUSHMESSAGE_LISTS = VVConfiguration.getHost() + "/school/pushmessage/lists";
    // 获取消息最后一条
    String SCHOOL_PUSHMESSAGE_HASNEWMSG = VVConfiguration.getHost() + "/school/pushmessage/hasnewmsg";

    // 保存cid
    String SCHOOL_TEACHER_SETCID = VVConfiguration.getHost() + "/school/teacher/setcid";


    // 新作业模板模式
    String REMOTETEACHER_HOMEWORK_CLASSFILTER = VVConfiguration.getHost() + "/remote_teacher/homework/class_filter";
    // 新作业模板模式
    String REMOTETEACHER_HOMEWORK_STUDENTSFILTER = VVConfiguration.getHost() + "/remote_teacher/homework/students_filter";


    // 录制视频获取上传步骤
    String RECORD_VIDEO_UPLOAD_SIGNATURE = VVConfiguration.getHost() + "/core/signatureoss/homeworkauditaudiosignature";
}
