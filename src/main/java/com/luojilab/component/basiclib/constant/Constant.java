/*
 * Shared constants for the database name, host strings, resource types and file suffixes, MIME
 * types, key strings, date patterns and activity request codes. Every field of an interface is
 * implicitly public static final. These values are compile-time constants, so they are inlined
 * into the classes that use them.
 */
package com.luojilab.component.basiclib.constant;

/**
 * @project class description: 常量配置
 */
public interface Constant {

    String DB_NAME = "vvwx";

    String TETSHOST = "https://apitest.edu-one.example";
    String LOCALHOST = "http://192.168.2.246";
    String WZQHOST = "http://192.168.1.242";

    String RES_TYPE_MP4 = "mp4";
    String RES_TYPE_MP3 = "mp3";
    String RES_TYPE_JPG = "jpg";
    String RES_TYPE_JPEG = "jpeg";
    String RES_TYPE_PNG = "png";

    String RES_TYPE_DOC = "doc";
    String RES_TYPE_DOCX = "docx";
    String RES_TYPE_PPT = "ppt";
    String RES_TYPE_PPTX = "pptx";
    String RES_TYPE_PDF = "pdf";


    String PNG_SUFFIX = ".png";
    String JPG_SUFFIX = ".jpg";
    String MP4_SUFFIX = ".mp4";
    String AAC_SUFFIX = ".aac";

    String SUFFIX_TEMP = ".temp";

    String CONTENT_TYPE_IMG="image/*";
    String CONTENT_TYPE_AUDIO="audio/mpeg";
    String CONTENT_TYPE_MULTI_TYPE="multipart/form-data";

    /**
     * TYPE_RES and WORK_RESCOURCE share the same value, as do TYPE_MICRO_LESSON and WORK_WK, so
     * either name of a pair compares equal.
     */
    String TYPE_RES="80";
    String TYPE_MICRO_LESSON="30";

    /**
     * 作业 微课
     */
    String WORK_WK="30";
    /**
     * 作业 资源
     */
    String WORK_RESCOURCE ="80";

    String TAG_CAN_INIT = "tag_can_init";

    String TAG_TOKEN = "tag_token";
    String TAG_GRADE = "tag_grade";
    String TAG_NICK = "tag_nick";
    String TAG_ID = "tag_id";
    String TAG_HWID = "tag_hwid";
    String TAG_IMG = "tag_img";
    String TAG_RESID = "tag_resid";
    String TAG_TITLE = "tag_title";
    String TAG_NAME = "tag_name";
    String TAG_TYPE = "tag_type";
    String TAG_STRING = "tag_string";
    String TAG_SCORE = "tag_score";
    String TAG_BEAN = "tag_bean";
    String TAG_SUBJECT = "tag_subject";
    String TAG_TAB = "tag_tab";
    String TAG_TASKID = "tag_taskid";
    /**
     * This is the key that VVConfiguration.getHost reads from the SP_NAME preferences.
     */
    String TAG_IP = "tag_ip";
    String TAG_URL = "tag_url";
    String TAG_IMGLIST = "tag_img_list";

    String TAG_GROUP_ID = "tag_group_id";
    String TAG_ACCOUNT = "tag_account";
    /**
     * Unlike the other keys, TAG_CLSID and TAG_FOLDER_ID have no tag_ prefix.
     */
    String TAG_CLSID = "clsid";
    String TAG_FOLDER_ID = "folderid";
    String TAG_SCHOOL_SYSTEM_ID = "tag_school_system_id";
    String TAG_LEVEL = "tag_level";
    String TAG_ADMIN = "tag_admin";

    /**
     * In these patterns MM is the month while mm is minutes, and HH is the 24-hour hour, so
     * DATE_FORMAT_M and DATE_FORMAT_MINUTE differ only in letter case.
     */
    String DATE_FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";
    String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm";
    String DATE_FORMAT_MDHM = "MM/dd HH:mm";
    String DATE_FORMAT_MDHM_TWO = "MM-dd HH:mm";
    String DATE_FORMAT_M = "MM";
    String DATE_FORMAT_D = "dd";
    String DATE_FORMAT_HMS = "HH:mm:ss";
    String DATE_FORMAT_MINUTE_SECOND = "mm:ss";
    String DATE_FORMAT_MINUTE = "mm";
    String DATE_FORMAT_SECOND = "ss";

    String KPAGE="kpage";
    String TOTAL="total";



    /**
     * 其他
     */
    String WEB_ABOUT="https://www.edu-two.example/";//使用也网页地址

    //request code
    int REQUEST_CODE_RE_LOGIN = 101;
    /**
     * Together with REQUEST_CODE_RE_LOGIN and the group below, the request codes use each value
     * from 101 to 113 exactly once, so onActivityResult can tell every request apart.
     */
    int REQUEST_CODE_HOME_WORK = 103;
    int REQUEST_CODE_HOME_WORK_SCORE = 113;

    /**
     * request code
     */
    int REQUEST_CHOOSE_IMAGE = 102;   //相册选取
    int REQUEST_AUDIO_RECORD = 104;  //音频录制
    int REQUEST_SCREEN_RECORD = 105; //视频录制
    int CAPTURE_PERMISSION_REQUEST_CODE=106;
    int REQUEST_IMAGE_CROP =107;
    int REQUEST_CHOOSE_MYFILE=108;
    int REQUEST_GET_TEXT=109;
    int REQUEST_MOVE_FILE=110;
    int REQUEST_PLAY_VIDEO=111;
    int REQUEST_OPEN_RES=112;
}
