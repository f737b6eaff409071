/*
 * Central table of server endpoint paths grouped by feature, plus a few mutable static fields
 * shared across screens. The paths are compile-time String constants, so Java inlines them into
 * each class that uses them, and changing one means recompiling those classes. The statics (the
 * member map and the start/stop date pairs) are global state: any screen may set them, and every
 * later reader sees the last value written until the process ends. Each path's prefix decides how
 * it joins the host, as the class comment describes, and a path ending with ? is followed directly
 * by query parameters.
 */
package com.lanrefen.healson.data;

import java.util.Map;

/**
 * 服务器接口路径和全局变量。
 * 以"/"开头的路径接在 host+"/admin" 之后(以"?"结尾的直接跟参数),
 * 以"admin/"开头的接在 host+"/" 之后; URL_RETRIEVE_PWD 与 URL_CUR_SYS_TIME 直接接在 host 之后。
 */
public class GloableValue {

	/** 待添加的家庭成员: name, gender, high, guanxi, weight, birthday, phone */
	public static Map<String, String> mMap;

	/** yyyyMMdd */
	public static String starttime;
	/**
	 * End of the range that pairs with starttime. Like every static here, it keeps its value until
	 * something overwrites it.
	 */
	public static String stoptime;
	/**
	 * A separate start/stop pair suffixed xueya, kept apart from starttime and stoptime so that
	 * setting one range leaves the other untouched.
	 */
	public static String starttimexueya;
	public static String stoptimexueya;
	/**
	 * A third independent start/stop pair, suffixed anlysis, with the same sharing rules as the
	 * two pairs above.
	 */
	public static String starttimeanlysis;
	public static String stoptimeanlysis;

	// 用户与系统
	public static final String ADD_USER_INFO = "/user/setting/adduserinfo";
	public static final String URL_ADD_FAMAILY_USER = "/familyhealth/addMember";
	public static final String URL_ADD_QINGQIN_PHONE = "/familyhealth/addMemberByPhone";
	/**
	 * Worked example of the slash rule: with host H this becomes
	 * H/admin/familyhealth/getRelations?, and the caller appends key=value pairs right after the
	 * question mark.
	 */
	public static final String URL_GET_ALL_USER = "/familyhealth/getRelations?";
	public static final String URL_BUILERE_RELATION_REPONSE = "/familyhealth/relationResponse?";
	public static final String URL_CHANGE_PHONE = "/user/setting/changephone";
	public static final String URL_UPDATE_PWD = "/user/setting/updatepwd";
	public static final String URL_GET_MYSELF_DATA = "/user/setting/getuserinfo";
	/**
	 * One of the two paths joined straight to the host, so it gets no /admin segment: host H gives
	 * H/retrievePwd.
	 */
	public static final String URL_RETRIEVE_PWD = "/retrievePwd";
	public static final String URL_USER_ORG_INFO = "/user/org/get";
	public static final String URL_UPDATE_USER_ORG_INFO = "/user/org/update";
	/**
	 * admin/ form, joined to host plus a slash, so host H yields H/admin/org/list, the same shape
	 * the slash paths reach through their /admin join.
	 */
	public static final String URL_LIST_ORG_INFO = "admin/org/list";
	public static final String URL_CODEDIC_LIST_ALL = "/codedic/listAll";
	/**
	 * The second path joined straight to the host, giving H/getCurSysTime for host H.
	 */
	public static final String URL_CUR_SYS_TIME = "/getCurSysTime";
	public static final String URL_ARCHIVE_TIMES = "admin/healthexam/examtimes";
	/**
	 * An int stored beside URL_ARCHIVE_TIMES; it is not part of any path string.
	 */
	public static final int URL_ARCHIVE_TIMES_VERSION = 1;
	public static final String URL_TOPIC_LIST_BY_CHANNEL = "/topic/listByChannel";

	// 医生
	public static final String URL_DOC_PAT_LIST = "admin/doctor/patientdoctors";
	public static final String URL_DOC_REPORT = "admin/doctor/patientreports";
	public static final String URL_DOC_RECOMMEND_2 = "admin/doctor/recommend";
	public static final String URL_DOC_SERVICE = "admin/doctor/services";
	public static final String URL_DOC_BUY = "admin/doctor/buyservice";
	public static final String URL_DOC_COMMENT = "admin/doctor/comment";

	// 消息与积分
	public static final String URL_MSG_GET = "admin/msg/get";
	public static final String URL_MSG_GET_BY_PAGE = "admin/msg/getbypage";
	public static final String URL_MSG_SEND = "admin/msg/send";
	public static final String URL_MSG_STATUS = "admin/msg/updatestatus";
	public static final String URL_SCORE_GET = "admin/score/get";
	public static final String URL_SCORE_RULE = "admin/score/rules";

	// 血压
	public static final String URL_XUEYA_DETECTION = "/healthexam/bloodpressuredataupload";
	/**
	 * Only the three paths ending with ? take parameters appended directly; URL_XUEYA_DETECTION
	 * above does not end that way.
	 */
	public static final String URL_XUEYA_ANALYSIS = "/healthexam/bloodpressuredatagetbydate?";
	public static final String URL_XUEYA_ANALYSIS_All = "/healthexam/allbloodpressuredatagetbydate?";
	public static final String URL_PRESSURE_ARCHIVE = "/healthexam/bloodpressurearchive?";

	// 血糖与体质
	public static final String URL_XUETANG_ANALYSIS = "/healthexam/bloodglucosedatagetbydate?";
	public static final String URL_XUETANG_ANALYSIS_ALL = "/healthexam/allbloodglucosedatagetbydate?";
	public static final String URL_GLUCOSE_ALL_ARCHIVE = "/healthexam/bloodglucosearchive?";
	public static final String URL_BODY_ALL_ARCHIVE = "/healthexam/bodyconstitutionarchive?";
	/**
	 * Unlike the rest of its group, this path uses the admin/ form, yet by the joining rules it
	 * still lands under H/admin.
	 */
	public static final String URL_BODY_INFO_UPLOAD = "admin/healthexam/bodyconstitutiondataupload";

	// 心电
	public static final String URL_XINDIAN_JIANCE = "/healthexam/electrocardiogramdatagetbydate?";
	public static final String URL_XINDIAN_JIANCE2 = "/healthexam/electrocardiogramdatagetbypage?";
	public static final String URL_XINDIAN_JIANCE2_NOBIND = "/healthexam/unbindelectrocardiogramdatagetbypage?";
	/**
	 * Holds the same path as URL_XINDIAN_JIANCE2_NOBIND without the trailing ?, for callers that
	 * pass parameters some other way than by appending them.
	 */
	public static final String URL_UNBIND_ECG_BY_PAGE = "/healthexam/unbindelectrocardiogramdatagetbypage";
	public static final String URL_DATA_BAND = "/healthexam/electrocardiogramdatabind";
	public static final String URL_DEL_UNBIND_ECG = "/healthexam/unbindelectrocardiogramdatadelete";
	public static final String URL_DELXINDIAN_SHUJU = "/healthexam/electrocardiogramdatadelete";

	// 血氧、血脂、尿酸、评估
	public static final String URL_OXYGEN_UPLOAD = "/healthexam/spo2dataupload";
	/**
	 * These download paths have no trailing ?, unlike the bydate paths of the blood-pressure and
	 * blood-glucose groups.
	 */
	public static final String URL_SPO2_DOWNLOAD_ALL_BY_DATE = "/healthexam/allspo2datagetbydate";
	public static final String URL_BLOOD_FAT_UPLOAD = "/healthexam/bloodfatdataupload";
	public static final String URL_BLOOD_FAT_DOWNLOAD_ALL_BY_DATE = "/healthexam/allbloodfatdatagetbydate";
	public static final String URL_URINE_UPLOAD = "/healthexam/urinedataupload";
	public static final String URL_URINE_DOWNLOAD_ALL_BY_DATE = "/healthexam/allurinedatagetbydate";
	public static final String URL_LIST_ASSESSMENT_REPORT = "/healthexam/assessmentreportgetbypage";
	public static final String URL_ASSESSMENT_REPORT_DETAIL = "/healthexam/assessmentreportget";

	// 病历
	public static final String URL_GETALL_RECORD = "/medicalrecord/getbypage?";
	public static final String URL_GETALL_RECORD_MYSELF = "/medicalrecord/getmyselfbypage?";
	public static final String URL_DEL_BINGLI = "/medicalrecord/delete";
	/**
	 * Same path string as URL_DEL_BINGLI.
	 */
	public static final String URL_DELETE_dRECORD = "/medicalrecord/delete";
	public static final String URL_MDC_RECD_DOWNLOAD = "admin/medicalrecord/downloadbypage";
	/**
	 * The slash form of URL_MDC_RECD_DOWNLOAD; by the joining rules both reach
	 * H/admin/medicalrecord/downloadbypage for host H.
	 */
	public static final String URL_MDC_RECD_DOWNLOAD_2 = "/medicalrecord/downloadbypage";
	public static final String URL_MDC_RECD_UPLOAD = "admin/medicalrecord/upload";
	public static final String URL_UPLOAD_ATTACH = "admin/medicalrecord/attachupload";

	// 会员信息
	public static final String URL_MEMBER_INFO = "/member/info";
	public static final String URL_MEMBER_INFO_UPDATE = "/member/update";
	public static final String URL_MEMBER_INFO_MEDICAL_HISTORY = "/member/medicalhistory";
	public static final String URL_MEMBER_INFO_MEDICAL_HISTORY_UPLOAD = "/member/medicalhistoryupload";
	public static final String URL_MEMBER_INFO_MEDICAL_NOW_UPLOAD = "/member/medicalnowupload";
	public static final String URL_MEMBER_INFO_FAMILY_MEDICAL_HISTORY = "/member/familymedicalhistory";
	public static final String URL_MEMBER_INFO_FAMILY_MEDICAL_HISTORY_UPLOAD = "/member/familymedicalhistoryupload";
	public static final String URL_MEMBER_INFO_LIVING_HABIT_RECENTLY = "/member/livinghabit";
	public static final String URL_MEMBER_INFO_MEDICAL_AND_USEDRUG_HISTORY = "/member/medicalandusedrughistory";
	public static final String URL_MEMBER_INFO_USEDRUG_HISTORY_UPLOAD_WITH_RESULT = "/member/usedrughistoryupload";
	public static final String URL_MEMBER_INFO_USEDRUG_HISTORY_DEL = "/member/usedrughistorydelete";

	// 设备
	public static final String URL_DEVICES_LIST = "/device/list";
	public static final String URL_USER_DEVICE = "/device/userdevices";
	/**
	 * This bind path lives under user/setting rather than under device like its two neighbours.
	 */
	public static final String URL_BIND_DEVICE = "/user/setting/binddevice";

	// 智能手表
	public static final String URL_LOCATION_LATEST = "/aqg/location/latest";
	public static final String URL_AQG_DEVICE_LIST = "/aqg/device/list";
	public static final String URL_AQG_DEVICE_INFO = "/aqg/device/info";
	public static final String URL_AQG_UPDATE_DEVICE_INFO = "/aqg/device/update";
	public static final String URL_AQG_DEVICE_OPERATION = "/aqg/device/operation";
	public static final String URL_AQG_DEVICE_BIND = "/aqg/device/bind";
	public static final String URL_AQG_DEVICE_UNBIND = "/aqg/device/unbind";
	public static final String URL_AQG_BARRIER_SUBMIT = "/aqg/barrier/submit";
	public static final String URL_AQG_BARRIER_LIST = "/aqg/barrier/list";
	public static final String URL_AQG_BARRIER_ID = "/aqg/barrier/get";
	public static final String URL_AQG_RECORD_SOS_LIST = "/aqg/record/sos";
	public static final String URL_AQG_RECORD_BARRIER_LIST = "/aqg/record/barrier";
	public static final String URL_AQG_SOS_NUMBER_LIST = "/aqg/sosnumber/list";
	public static final String URL_AQG_SOS_NUMBER_UPDATE = "/aqg/sosnumber/update";
	public static final String URL_AQG_SOS_NUMBER_CLEAR = "/aqg/sosnumber/clear";
	public static final String URL_AQG_LOCATION_WIFI_LIST = "/aqg/locationwifi/list";
	public static final String URL_AQG_LOCATION_WIFI_ADD = "/aqg/locationwifi/add";
	public static final String URL_AQG_LOCATION_WIFI_DEL = "/aqg/locationwifi/delete";
	public static final String URL_AQG_LOCATION_WIFI_UPDATE = "/aqg/locationwifi/update";
	public static final String URL_AQG_LOCATIONWIFI_ISINSIDE = "/aqg/locationwifi/isinside";
	public static final String URL_AQG_PEDOMETER_BY_MONTH = "/aqg/pedometer/month";
	public static final String URL_AQG_PEDOMETER_BY_NOW = "/aqg/pedometer/now";
	public static final String URL_AQG_HEARTRATE_BY_MONTH = "/aqg/heartrate/month";
	public static final String URL_AQG_HEARTRATE_BY_LATEST = "/aqg/heartrate/latest";

	// 睡眠监测
	public static final String URL_SMWS_INFO_ALL = "/smws/info/all";
	public static final String URL_SMWS_HISTORY_BODY_STATUS = "/smws/history/bodystatus";
	public static final String URL_SMWS_HISTORY_SLEEP_QUALITY = "/smws/history/sleepquality";
	public static final String URL_SMWS_DEVICE_NOW = "/smws/device/now";
	public static final String URL_SMWS_DEVICE_UNBIND = "/smws/device/unbind";
	public static final String URL_SMWS_DEVICE_BIND = "/smws/device/bind";
}
