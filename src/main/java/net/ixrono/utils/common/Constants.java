/*
 * Gathers shared constant values: API and login result codes, string flags for upload, display and
 * jump modes, request codes, toolbar function ids, preference keys, MIME types and URLs. Only one
 * method has logic: actionTimeoutMapping turns a timeout label from tempActionTimeout into whole
 * seconds as a string. tempActionTimeoutMap maps those seconds strings back to the same labels, so
 * the two maps must be kept in step. Both are LinkedHashMaps, so their entries iterate in the
 * order they are put.
 */
package net.ixrono.utils.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 常量类
 * <p/>
 */
public class Constants {

	/**
	 * Looks the label up in tempActionTimeout and returns its millisecond value divided by 1000 as
	 * a string. For example, "3秒消失" gives 3000 and then "3", and "不消失" gives 0 and then "0"; a
	 * label that is not a key, or null, gives null.
	 */
	public static String actionTimeoutMapping(String method){
		Integer ret = tempActionTimeout.get(method);
		if(ret==null){
			return null;
		}else {
			// Integer division drops any remainder, so a value of 1500 would come back as "1"; the
			// strings returned here match the keys of tempActionTimeoutMap.
			return ""+ret/1000;
		}
	}
	
	public static final String API_NAME = "GREATWKZJAPI";

	/** api成功标记 */
    public static final String API_SUCCESS_STR = "1";
    /**
     * Success and failure each have a string and an int form with the same digits, so a change to
     * one must be made to the other.
     */
    public static final int API_SUCCESS = 1;
    public static final String API_FAILURE_STR = "9";
    public static final int API_FAILURE = 9;
    public static final int API_EXPIRED = 101;
	
	/**
	 * OSTYPE and PTYPE hold the same value but are separate constants, so one can change without
	 * the other.
	 */
	public static final String OSTYPE = "80";
	public static final String PTYPE = "80";
	
 	/** 网络类型 */
	public static final int NONET = -1;// 没有网络
	public static final int WIFI = 1;// wifi
	public static final int CMNET = 2;// CMNet
	public static final int CMWAP = 3;// CMWap
	
	/** 登录类型 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_ERROR = 2;// 登录错误
	public static final int LOGIN_CANCLE = 3;

	
	/** 列表样式类型 */
	public static final int RESLIST_TYPE_FILE = 0;
	public static final int RESLIST_TYPE_FOLDER = 1;
	public static final int RESLIST_TYPE_GROUP = 2;
	public static final int RESLIST_TYPE_CLASS = 3;

	public static final String VERSION = "4.50.1";
	public static final String PRODUCT_CODE = "HW800001";
	
	public static final int MSG_WRITINGBOARD_CHANGE = 20001;

	public static final String WKB_CENTER = "/wkbCenter";
	public static final String WKB_CENTER_VIP_SHARE = "/wkbCenter/vipShare";

	/** PDF加载状态 */
	public static final String PDF_OPEN_ERROR = "pdfOpenError";

	public static final String ERROR = "failed";
	public static final String DONE = "success";

	public static final String FALSE = "0";
	public static final String TRUE = "1";

	/**
	 * These upload states are strings, so "10" and "11" are compared as text, not as numbers. The
	 * strings "10", "11" and "20" also appear in the platform, show and jump groups below, so a
	 * value alone does not tell which group it belongs to.
	 */
	public static final String NOT_UPLOADED = "0";
	public static final String WKZJ_UPLOADED = "1";
	public static final String VVSCHOOL_UPLOADED = "10";
	public static final String ALL_UPLOADED = "11";

	/** ipad 平台 */
	public static final String IMG_IPAD = "10";
	/** iphoneX 平台 */
	public static final String IMG_IPHONE_X = "11";
	/** iphone8p 平台 */
	public static final String IMG_IPHONE_8P = "12";

	public static final int PAY_ALIPAY = 0;
	public static final int PAY_WECHAT = 1;

	public static final String SHOW_ALWAYS = "10";
	public static final String SHOW_ONCE_CLICK = "20";
	public static final String SHOW_ONCE = "30";

	public static final String JUMP_WEB = "10";
	public static final String JUMP_APP = "20";

	public static final String TAG_IMAGE_0 = "tag_image_0";
	public static final String TAG_IMAGE_1 = "tag_image_1";
	public static final String TAG_IMAGE_2 = "tag_image_2";

	public static final String SP_AD_READ_STATE = "sp_ad_read_state";

	public static final String SP_LAUNCH_AD_SHOW_TIMES = "sp_launch_ad_show_times";
	public static final String SP_LAUNCH_AD_CLICK_TIMES = "sp_launch_ad_click_times";

	public static final String SP_MAIN_AD_SHOW_TIMES = "sp_main_ad_show_times";
	public static final String SP_MAIN_AD_CLICK_TIMES = "sp_main_ad_click_times";

	public static final String LAUNCH_CACHE_LAUNCH_AD_DIR = "launch_ad";
	public static final String LAUNCH_CACHE_POP_AD_DIR = "pop_ad";


	public static final int PLATFORM_WKZJ = 1;
	public static final int PLATFORM_VVSCHOOL = 2;


	/** 引导课件下载地址 */
	public static final String GUIDE_PPT_URL = "https://oss1.vendor.example/web%2Fsitestatic%2Fboard%2Fguidance.zip";
	public static final String NO_CARD_URL = "https://www.vendor.example/service/marketing/sharedscreen";
    public static final String INTENT_ACTION_CHECKED = "com.junheng.action.IMAGEICON_CHECKED";

	public static final String MIME_OTHER = "*/*";
	public static final String MIME_PPT = "video/animppt";
	public static final String MIME_PDF = "application/pdf";
	public static final String MIME_MP4 = "video/mp4";
	public static final String MIME_MP3 = "audio/mpeg";

	public static final String BEAN = "bean";
	/**
	 * The INTENT_REQUEST_ and REQUEST_ codes in this class are all distinct, from 405 up to 8001.
	 * A new one should take an unused value, since two requests sharing a code cannot be told
	 * apart by code.
	 */
	public static final int INTENT_REQUEST_PPTLIST = 1010;
	public static final int INTENT_REQUEST_AUDIO = 1011;
	public static final int INTENT_REQUEST_BLEDEVICE = 1012;
	public static final int INTENT_REQUEST_SHARESCREEN = 1013;


	public static final int INTENT_REQUEST_VIDEO = 1014;
	public static final int INTENT_REQUEST_CROP = 1015;
	public static final int INTENT_REQUEST_CROPED = 1016;
	public static final int INTENT_REQUEST_ANIMPPT = 1017;


	public static final int INTENT_REQUEST_THUMB_INDEX = 1018;
	public static final int INTENT_REQUEST_LIVEPUSHURL = 1019;
	public static final int INTENT_REQUEST_RESOURCE_LOGIN = 1020;

	public static final int INTENT_REQUEST_VIP_LOGIN = 1021;
	public static final int INTENT_REQUEST_LIVE_CLOSE = 1022;
	public static final int INTENT_REQUEST_PPTRECORD = 1023;


	public static final int INTENT_REQUEST_REGISTE = 1024;
	public static final int INTENT_REQUEST_RESET_PWD = 1025;
	public static final int INTENT_REQUEST_THIRD_PART_REGISTE = 1026;
	public static final int INTENT_REQUEST_QRCODE_SCAN = 1027;

	public static final int INTENT_REQUEST_QUES_DETAIL = 1028;
	public static final int INTENT_REQUEST_ORGAN_LOGIN = 1029;

	public static final int INTENT_REQUEST_CAPTURE = 1030;
	public static final int INTENT_REQUEST_LESSONPLAN = 1031;

	public static final int INTENT_REQUEST_TESTLIB_LOGIN = 1032;
	public static final int INTENT_REQUEST_TESTLIB_RECORDING_LOGIN = 1033;

	public static final int INTENT_REQUEST_UPLOAD_LOGIN = 1040;
	public static final int INTENT_REQUEST_UPLOAD_COMPLTE = 1050;


	public static final int INTENT_REQUEST_REGISTER_COMPLTE = 1060;

	public static final String LIVE_HELP_URL = "https://www.vendor.example/shared/helplist/helpconter/737?type=118";
	/**
	 * These codes do not follow numeric order: 3010, 2010 and 2020 sit between 1060 and 1070, so
	 * check the whole class for clashes, not just the neighbouring lines.
	 */
	public static final int INTENT_REQUEST_REMOTE_DELETE = 3010;
	public static final int INTENT_REQUEST_SAVE_CONSUMERINFO = 2010;
	public static final int INTENT_REQUEST_PAY = 2020;
	public static final int INTENT_REQUEST_LIVEROOMLIST = 1070;
	public static final int INTENT_REQUEST_UPLOAD_QRCODE = 1049;

    public static final String LIVE_EMPTY_URL = "https://www.vendor.example/shared/classlivestream/emptypage";


	/****************************** 工具条 ***********************/
	public static final int FUNC_COLOR_YELLOW = 3305;

	/**
	 * Toolbar function ids lie between 3301 and 3311 and are declared out of order across this
	 * block; each value is used once.
	 */
	public static final int FUNC_CROP = 3304;
	public static final int FUNC_SELECTION = 3303;
	public static final int FUNC_PENWIDTH_DECREMENT = 3302;
	public static final int FUNC_PENWIDTH_INCREMENT = 3301;

	/**
	 * Each preference key string is its constant name in lower case, as with the other SP_ keys
	 * above.
	 */
	public static final String SP_WATERMARK_QUADRANT = "sp_watermark_quadrant";
	public static final String SP_WATERMARK_VERTICAL_MARGIN = "sp_watermark_vertical_margin";
	public static final String SP_WATERMARK_HORIZONTAL_MARGIN = "sp_watermark_horizontal_margin";
	public static final String SP_WATERMARK_WIDTH = "sp_watermark_width";
	public static final String SP_WATERMARK_HEIGHT = "sp_watermark_height";

	public static final int FUNC_COLOR_GREEN = 3307;
	public static final int FUNC_COLOR_ORANGE = 3308;
	public static final int FUNC_SMARTPEN = 3309;
	public static final int FUNC_CURSOR = 3310;
	public static final int FUNC_CAMERA = 3311;

	/**
	 * A raw Map filled by an anonymous HashMap subclass whose instance initializer runs the puts.
	 * Keys are result code strings and values are messages, and the last key is a word rather than
	 * a code. Being a HashMap, its iteration order is not the order shown.
	 */
	public static final Map payResult = new HashMap() {{
		put("9000","订单支付成功");
		put("8000","正在处理中");
		put("4000","订单支付失败");
		put("5000","重复请求");
		put("6001","用户中途取消");
		put("6002","网络连接出错");
		put("6004","支付结果未知");
		put("其它","其它支付错误");
	}};

	public static final String USER_TYPE_STUDENT = "50";
	public static final String USER_TYPE_TEACHER = "60";

	public static final int REQUEST_QUESTION_TEST = 405;
	public static final int REQUEST_MEDIA_PROJECTION = 5001;

	public static final int REQUEST_PERMISSION = 6001;

	public static final int INTENT_REQUEST_PROJECT_IMPORT = 7001;
	public static final int INTENT_REQUEST_VIDEOCUT = 8001;



	/**
	 * Keys are labels and values are milliseconds; actionTimeoutMapping reads this map, and the 0
	 * entry is the label for not disappearing.
	 */
	public static final Map<String, Integer> tempActionTimeout = new LinkedHashMap<String,Integer>() {{
				put("不消失", 0);
				put("1秒消失", 1000);
				put("2秒消失", 2000);
				put("3秒消失", 3000);
				put("4秒消失", 4000);
				put("5秒消失", 5000);
				put("10秒消失", 10000);
	}};

	/**
	 * The reverse of tempActionTimeout, with seconds instead of milliseconds: each key is what
	 * actionTimeoutMapping returns for the label stored as its value, so a new timeout must be
	 * added to both maps.
	 */
	public static final Map<String, String> tempActionTimeoutMap = new LinkedHashMap<String,String>() {{
		put("0", "不消失");
		put("1", "1秒消失");
		put("2", "2秒消失");
		put("3", "3秒消失");
		put("4", "4秒消失");
		put("5", "5秒消失");
		put("10", "10秒消失");
	}};
}
