/*
 * Holds the server addresses used by the homework feature, each built by appending a path to the
 * host returned by VVConfiguration.getHost(). Paths under /core/signatureoss request upload
 * signatures for homework images and for answer audio and images. The rest sit under /app/homework
 * and cover listing, creating, editing, removing, submitting, detail queries and teacher review.
 * Some names resolve to the same address: HOMEWORK_SUBMIT and STU_DO_HOMEWORK_SUBMIT both end in
 * /app/homework/submit, and TEA_API_HOMEWORK_DETAIL and TEA_HOMEWORK_DETAIL both end in
 * /app/homework/teacherdetail.
 */
package net.sytavex.homework.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Fields in an interface are implicitly public, static and final, so every address is concatenated
 * once, when the interface is first initialized. A host that VVConfiguration reports after that
 * point is not reflected in these strings. Callers read the strings directly, so changing one path
 * changes every request that uses that constant, including the ones that share an address.
 */
public interface HomeWorkApiConstant {

    /**
     * 作业的图片签名
     */
    String HOMEWORK_IMAGES_SIGNATURE = VVConfiguration.getHost()+"/core/signatureoss/homeworkimagesignature";
    /**
     * 作业相关的班级列表
     */
    String HOMEWORK_CLASS_LIST = VVConfiguration.getHost()+"/app/homework/classlist";
    /**
     * 作业列表
     */
    String API_HOMEWORK_LIST = VVConfiguration.getHost()+"/app/homework/list";
    /**
     * 作业总记录
     */
    String API_HOMEWORK_LOGLIST = VVConfiguration.getHost()+"/app/homework/loglist";
    /**
     * 查询班级课程资源
     */
    String API_HOMEWORK_RESOURCELIST = VVConfiguration.getHost()+"/app/homework/resourcelist";

    //=========================== 教师作业模块 ========================================

    /**
     * 删除作业任务流水
     */
    String API_HOMEWORK_REMOVE = VVConfiguration.getHost()+"/app/homework/remove";
    /**
     * 修改作业任务
     */
    String API_HOMEWORK_UPDATE = VVConfiguration.getHost()+"/app/homework/edit";
    /**
     * 查询微课视频收藏列表
     */
    String API_FAVOURITE_LIST = VVConfiguration.getHost()+"/app/homework/favouritelist";
    /**
     * 查询所有微课视频
     */
    String API_WEIKE_LIST = VVConfiguration.getHost()+"/app/homework/videolist";
    /**
     * 教师-新建作业
     */
    String API_CREATE_HOMEWORK = VVConfiguration.getHost()+"/app/homework/create";
    /**
     * 作业的详情信息
     */
    String HOMEWORK_DETAIL = VVConfiguration.getHost()+"/app/homework/studetail";
    /**
     * 作业提交
     */
    String HOMEWORK_SUBMIT = VVConfiguration.getHost()+"/app/homework/submit";


    /**
     * 家长/学生/教师的作业汇总
     */
    String TEA_API_SUMMARY = VVConfiguration.getHost() + "/app/homework/summary";

    //家长、学生作业日志
    String STU_API_HOMEWORK_LIST = VVConfiguration.getHost()+"/app/homework/stulist";

    //家长、学生作业流水记录
    String STU_API_HOMEWORK_LOGLIST = VVConfiguration.getHost()+"/app/homework/stuloglist";

    //家长、学生作业 获取音频资源签名
    String STU_DO_HOMEWORK_AUDIO_SIGNATURE = VVConfiguration.getHost()+"/core/signatureoss/homeworkansweraudiosignature";

    //家长、学生作业 上传照片资源签名
    String STU_DO_HOMEWORK_IMAGE_SIGNATURE = VVConfiguration.getHost()+"/core/signatureoss/homeworkansweimagesignature";

    //家长\学生提交作业
    String STU_DO_HOMEWORK_SUBMIT = VVConfiguration.getHost()+"/app/homework/submit";
    /**
     * 老师端拿到待批阅的作业详情。
     */
    String TEA_API_HOMEWORK_DETAIL = VVConfiguration.getHost()+"/app/homework/teacherdetail";

    /**
     * 老师-批阅作业
     */
    String TEA_API_HOMEWORK_SCORE = VVConfiguration.getHost()+"/app/homework/scorehomework";

    /**
     * 老师-批阅作业-打回作业
     */
    String TEA_API_HOMEWORK_SENDBACK = VVConfiguration.getHost()+"/app/homework/sendback";

    //学生端 已经批改过的作业 接口
    String STU_API_HOMEWORK_CORRECTED = VVConfiguration.getHost()+"/app/homework/stuauditedhomework";

    /**
     * 老师端-微课预览
     */
    String TEA_API_HOMEWORK_PREVIEWVIDEO = VVConfiguration.getHost()+"/app/homework/previewvideo";

    /**
     * 老师端-参考与考评
     */
    String TEA_API_HOMEWORK_PREVIEWRESOURCE = VVConfiguration.getHost()+"/app/homework/previewresource";


    /**
     * 老师端-教师作业详情
     */
    String TEA_HOMEWORK_DETAIL = VVConfiguration.getHost()+"/app/homework/teacherdetail";

    /**
     * 老师端-批改作业
     */
    String HOMEWORK_CORRECTED_PICTURE = VVConfiguration.getHost()+"/app/homework/auditdetail";

    //老师退出作业批改
    String TEA_HOMEWORK_EXIT_CORRECT = VVConfiguration.getHost()+"/app/homework/exitauditing";


}
