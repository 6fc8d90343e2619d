/*
 * Holds app-wide constants as static final fields: request-method codes and names, server endpoint
 * strings, spinner and search defaults, and local storage folders with cache file names. There is
 * no state or behaviour beyond these values, and the two storage paths are built from the external
 * storage directory when the class is first loaded.
 */
package com.evvabex.leave.manager;

import android.os.Environment;

public class AppConstant {
	/**
	 * Lowercase method names as strings, parallel to the numeric REQUSET_ codes below.
	 */
	public final static String RGISTER_TYPE_POST = "post";
	public final static String RGISTER_TYPE_GET = "get";
	public final static String RGISTER_TYPE_PUT= "put";
	/**
	 * The four request-method codes are distinct ints from 0 to 3, so a switch on them can tell
	 * GET, POST, PUT and POST without parameters apart.
	 */
	public final static int REQUSET_GET = 0;/** 请求方式GET*/
	public final static int REQUSET_POST = 1;/** 请求方式POST*/
	public final static int REQUSET_PUT = 2;/** 请求方式PUT*/
	public final static int REQUSET_POST_NOT_PARAMETERS = 3;/** 请求方式POST没有参数*/
	/*以下请求接口正式的地址*/
	public final static String LOGIN = "http://webapp.leave-server.example:8080/webServer/yt/appr/login";/**用户登录地址*/
	/**
	 * Each endpoint below is a full URL written out in place rather than built from the HTTP
	 * constant.
	 */
	public final static String GetLeaveType = "http://webapp.leave-server.example:8080/webServer/wx/leaves/getLeaveTypeList";/**申请类型接口地址*/
	public final static String PunchCard = "http://webapp.leave-server.example:8080/webServer/wx/attend/addClock";/** 考勤刷卡接口*/
	public final static String GetPunchCard = "http://webapp.leave-server.example:8080/webServer/wx/attend/getattendInfo";/**页面初始化考勤数据*/
	public final static String GetUserInfo = "http://webapp.leave-server.example:8080/webServer/wx/leaves/getUserToneRestsInfo";/**用户信息：剩余年假、调休及有效期*/
	public final static String SubmitInfo = "http://webapp.leave-server.example:8080/webServer/wx/leaves/submitLeaveInfo";/*提交*/
	public final static String GetUserList = "http://webapp.leave-server.example:8080/webServer/wx/leaves/getapproUserList";/***根据考勤类型(请假、外出)获取审批人、抄送人*/
	public final static String GetRecordList = "http://webapp.leave-server.example:8080/webServer/wx/leaves/getMyApplyInfo";/*子查询－－我申请的*/
	public final static String GetVersion = "http://webapp.leave-server.example:8080/webServer/getApkUpdate";/*获取最新版本*/
	public final static String GetRecordDetail="http://webapp.leave-server.example:8080/webServer/wx/leaves/getApproInfo";/*操作记录*/
	/**
	 * Base prefix on its own; every endpoint constant above starts with this same string, so a
	 * host or port change has to be repeated in each of them.
	 */
	public final static String HTTP = "http://webapp.leave-server.example:8080/webServer";


	/** 0学生 1老师*/
	public final static int CLIENT_TYPE = 0; 
	/** 未指定班级 注册时用的*/
	public final static  int TEA_OR_STU = 0;

	public final static String SEARCH_TOPIC_BY_USERNAME = "全部";
	/**
	 * Plain 0 and 1 kept as named constants.
	 */
	public final static  int ZERO = 0;
	public final static  int ONE = 1;
	public final static String SPINNER_DEFAULT_SELECTTION = "请选择";
	/** 临时拍照文件文件夹*/
	public static final String PROVISIONAL_PATH = Environment.getExternalStorageDirectory() + "/ctb/album/";
	/** mp3文件下载地址*/
	public static final String MP3_SAVE = Environment.getExternalStorageDirectory() + "/ctb/mp3/";
	/** 拍照后本地截取的裁剪后的小图*/
	public static final String FILE_NAME = "crop_cache.jpg";
	/** 拍照后本地截取的裁剪后的大图*/
	public static final String FILE_MONTAGE_NAME = "crop_cache2.jpg";
	/** 上传个人头像*/
	public static final String UPYUN_UPLOAD_HEAD = "avatar/";
	/** 上传错题头像*/
	public static final String UPYUN_UPLOAD_WRONG = "questiones/";


}
