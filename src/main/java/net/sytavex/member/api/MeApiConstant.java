package net.sytavex.member.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * 班级相关接口地址
 **/
public interface MeApiConstant {

    //班级删除小组
    String ME_DELETE_GROUP = VVConfiguration.getHost() + "/app/classmember/deletegroup";
    //班级编辑小组
    String ME_EDIT_GROUP = VVConfiguration.getHost() + "/app/classmember/editgroup";
    //创建班级小组
    String ME_CREATE_GROUP = VVConfiguration.getHost() + "/app/classmember/creategroup";
    //班级小组详情
    String ME_GROUP_DETAIL = VVConfiguration.getHost() + "/app/classmember/groupdetail";
    //班级小组logo上传签名
    String ME_UPDATE_AVATAR = VVConfiguration.getHost() + "/core/signatureoss/classgrouplogosignature";
    //班级学员列表
    String ME_STUDENT_LIST = VVConfiguration.getHost() + "/app/classmember/studentlist";
    //班级老师列表
    String ME_TEACHER_LIST = VVConfiguration.getHost() + "/app/classmember/teacherlist";
    //班级小组列表
    String ME_GROUP_LIST = VVConfiguration.getHost() + "/app/classmember/grouplist";
    //班级列表
    String ME_CLASS_LIST = VVConfiguration.getHost() + "/app/classmember/classlist";
    //班级小组成员列表
    String ME_GROUP_MEMBER_LIST = VVConfiguration.getHost() + "/app/classmember/groupmemberlist";


}
