/*
 * Builds the full request URLs the client sends to the server, as static string builders that keep
 * no state. Each method joins a fixed host prefix, a path constant from GloableValue and, where
 * needed, query parameters. The month-scoped downloads take a Calendar and ask CalendarUtils for
 * that month's first and last day. Most builders share getRidParams for the optional relationuid
 * parameter. getArchiveTimesUrl alone computes its own date range, and it uses the host without
 * the /admin segment.
 */
package com.lanrefen.healson.db.cache;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.data.GloableValue;

import java.util.Calendar;
import java.util.Date;

public class Url {
	/**
	 * Builds the archive-times URL for the whole calendar month that contains month, or for the
	 * current month when month is null, because the Calendar then keeps its getInstance time. The
	 * Calendar is local, so the caller's Date is left unchanged. fid and uid are always sent;
	 * relationuid and version are sent only when positive, so passing 0 drops them.
	 */
	public static String getArchiveTimesUrl(Date month, int uid, int fid,
			int ridUid, int version) {
		Calendar c = Calendar.getInstance();
		if (month != null) {
			c.setTime(month);
		}
		// 用1号当成开始时间
		c.set(Calendar.DATE, 1);
		StringBuilder param = new StringBuilder();
		param.append("?startDate=").append(
				CalendarUtils.getFormatTime("yyyyMMdd", c.getTime()));
		// 把日期移到下个月
		c.add(Calendar.MONTH, 1);
		// 日期减1,得到当月最后一天
		c.add(Calendar.DATE, -1);
		// Example: a Date in mid-March is set to the 1st for startDate. Adding one month gives 1
		// April, and subtracting one day gives 31 March, so endDate is always the month's real
		// last day, including 28 or 29 in February.
		param.append("&endDate=").append(
				CalendarUtils.getFormatTime("yyyyMMdd", c.getTime()));
		param.append("&fid=").append(fid);
		param.append("&uid=").append(uid);
		if (ridUid > 0) {
			param.append("&relationuid=").append(ridUid);
		}
		if (version > 0) {
			param.append("&version=").append(version);
		}
		// The query string already starts with '?' and is appended straight after
		// URL_ARCHIVE_TIMES. This host has no /admin segment, unlike every other builder in this
		// class.
		String url = "http://www.server.example/"
				+ GloableValue.URL_ARCHIVE_TIMES + param.toString();
		return url;
	}

	/**
	 * Same URL, with the version taken from GloableValue.URL_ARCHIVE_TIMES_VERSION; if that
	 * constant is not positive, the version parameter is left out.
	 */
	public static String getArchiveTimesUrl(Date month, int uid, int fid,
			int ridUid) {
		return getArchiveTimesUrl(month, uid, fid, ridUid,
				GloableValue.URL_ARCHIVE_TIMES_VERSION);
	}

	/** 下载用户某个月的血压历史 */
	public static String getArchivePressureUrl(Calendar c, int uid, int fid,
			int ridUid) {
		// startDate follows the path constant with no '?' of its own, so the constant decides how
		// path and query are joined. The body and glucose URLs below work the same way, while the
		// SpO2, blood-fat and urine builders add the '?' themselves.
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_PRESSURE_ARCHIVE + "startDate="
				+ CalendarUtils.getMonthFirstDay(c) + "&endDate="
				+ CalendarUtils.getMonthLastDay(c) + "&uid=" + uid + "&fid="
				+ fid + getRidParams(ridUid);
		return url;
	}

	/** 下载某个月的体重历史 */
	public static String getArchiveBodyUrl(Calendar c, int uid, int fid,
			int ridUid) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_BODY_ALL_ARCHIVE + "startDate="
				+ CalendarUtils.getMonthFirstDay(c) + "&endDate="
				+ CalendarUtils.getMonthLastDay(c) + "&uid=" + uid + "&fid="
				+ fid + getRidParams(ridUid);
		return url;
	}

	/** 下载用户某个月的血糖历史 */
	public static String getArchiveGlucoseUrl(Calendar c, int uid, int fid,
			int ridUid) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_GLUCOSE_ALL_ARCHIVE + "startDate="
				+ CalendarUtils.getMonthFirstDay(c) + "&endDate="
				+ CalendarUtils.getMonthLastDay(c) + "&uid=" + uid + "&fid="
				+ fid + getRidParams(ridUid);
		return url;
	}

	/** 下载MDC的血压测量结果 */
	public static String getMdcRecdBaseUrlByPage(int uid, int fid, int ridUid) {
		// Carries only uid, fid and the optional relationuid, with no paging parameters, whereas
		// getAioReportUrlByPage adds pageIndex and pageSize itself.
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_MDC_RECD_DOWNLOAD_2 + "?uid=" + uid
				+ "&fid=" + fid + getRidParams(ridUid);
		return url;
	}

	/** 下载心电图数据,分页获取 */
	public static String getEcgBaseUrlByPage(int uid, int fid, int ridUid) {
		// The path is a literal here rather than a GloableValue constant. As with the MDC URL, no
		// paging parameters are added.
		String url = "http://www.server.example/admin"
				+ "/healthexam/electrocardiogramdatagetbypage" + "?uid=" + uid
				+ "&fid=" + fid + getRidParams(ridUid);
		return url;
	}

	/** 下载检测报告数据,分页获取 */
	public static String getAioReportUrlByPage(int uid, int pageIndex,
			int pageSize) {
		// Takes no fid and no relationuid; pageIndex and pageSize are copied into the query
		// unchanged, with no range check.
		String url = "http://www.server.example/admin"
				+ "/healthexam/detectreportdatagetbypage?uid="
				+ uid
				+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return url;
	}
	/**
	 * 血氧下载url
	 * @param ridUid 关联uid
	 */
	public static String getSPO2DownloadAllUrl(Calendar c, int uid, int fid,
			int ridUid) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_SPO2_DOWNLOAD_ALL_BY_DATE
				+ "?startDate="
				+ CalendarUtils.getMonthFirstDay(c)
				+ "&endDate="
				+ CalendarUtils.getMonthLastDay(c)
				+ "&uid=" + uid + "&fid=" + fid + getRidParams(ridUid);
		return url;
	}

	/** 血脂数据上传 */
	public static String getBloodFatUploadUrl() {
		// Upload URLs such as this one and getUrineUploadUrl are the bare path with no query
		// parameters.
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_BLOOD_FAT_UPLOAD;
		return url;
	}

	/** 某个月血脂数据下载 */
	public static String getBloodFatDownloadAllUrl(Calendar c, int uid, int fid,
			int ridUid) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_BLOOD_FAT_DOWNLOAD_ALL_BY_DATE
				+ "?startDate="
				+ CalendarUtils.getMonthFirstDay(c)
				+ "&endDate="
				+ CalendarUtils.getMonthLastDay(c)
				+ "&uid="
				+ uid
				+ "&fid="
				+ fid
				+ getRidParams(ridUid);
		return url;
	}

	/** 尿分析上传url */
	public static String getUrineUploadUrl() {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_URINE_UPLOAD;
		return url;
	}

	/** 尿分析所有数据下载(按月) */
	public static String getUrineDownloadAllUrl(Calendar c, int uid, int fid,
			int ridUid) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_URINE_DOWNLOAD_ALL_BY_DATE
				+ "?startDate="
				+ CalendarUtils.getMonthFirstDay(c)
				+ "&endDate="
				+ CalendarUtils.getMonthLastDay(c)
				+ "&uid="
				+ uid
				+ "&fid="
				+ fid
				+ getRidParams(ridUid);
		return url;
	}

	/**
	 * Produces the relationuid fragment used by the builders above: ridUid 42 gives
	 * "&relationuid=42", while 0 or a negative value gives an empty string. The fragment starts
	 * with '&', so it must come after a query that already holds at least one parameter.
	 */
	public static String getRidParams(int ridUid) {
		return ridUid > 0 ? "&relationuid=" + ridUid : "";
	}

	/** 获取资讯文章 */
	public static String getChannelArticleUlr() {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_TOPIC_LIST_BY_CHANNEL;
		return url;
	}

	/**
	 * Paged form of the channel-article URL; the no-argument form above returns the same path
	 * without a query.
	 */
	public static String getChannelArticleUlr(int pageIndex, int pageSize) {
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_TOPIC_LIST_BY_CHANNEL
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return url;
	}
	/**获取最新位置*/ 
	public static String getLatestLocationUrl(){
		String url = "http://www.server.example/admin"
				+ GloableValue.URL_LOCATION_LATEST ;
		return url;
	}
		/**穿戴式手表 操作*/
		public static String getAqgDeviceOperationUrl(String deviceId ,String  operation) {
			// deviceId and operation are inserted verbatim, with no URL encoding.
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_DEVICE_OPERATION
					+ "?deviceId=" + deviceId + "&operation=" +operation;
			return url;
		}
		/**地址是否在地域内 */
		public static String getAqgLocationWifiIsInsideUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_LOCATIONWIFI_ISINSIDE;
			return url;
		}
		/** 围栏条件提交*/
		public static String getAqgBarrierSubmitUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_BARRIER_SUBMIT;
			return url;
		}
		/**围栏列表查询 */
		public static String getAqgBarrierListUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_BARRIER_LIST;
			return url;
		}
		/** 围栏查询 */ 
		public static String getAqgBarrierByIdUrl(int id) {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_BARRIER_ID
					+"?id="+id;
			return url;
		}
		/** 手表求救记录列表 */
		public static String getAqgSOSRecordListUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_RECORD_SOS_LIST;
			return url;
		}
		/**围栏的越界记录、状态记录 */
		public static String getAqgBarrierRecordListUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_RECORD_BARRIER_LIST;
			return url;
		}
		/**设备列表 */
		public static String getAqgDeviceListUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_DEVICE_LIST;
			return url;
		}
		/**  手表详细信息 */
		public static String getAqgDeviceInfoUrl(String deviceId) {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_DEVICE_INFO
					+ "?deviceId=" + deviceId;
			return url;
		}
		/** 手表设备信息编辑 */
		public static String getAqgUpdateDeviceInfoUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_UPDATE_DEVICE_INFO;
			return url;
		}
		/**SOS 号码列表*/
		public static String getAqgSosNumbersUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_SOS_NUMBER_LIST;
			return url;
		}
		/**更新sos 号码*/
		public static String getAqgSosNumbersUpdateUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_SOS_NUMBER_UPDATE;
			return url;
		}
		/**清除sos 号码*/
		public static String getAqgSosNumbersClearUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_SOS_NUMBER_CLEAR;
			return url;
		}
		/**安全区域列表 */
		public static String getAqgLocationWifiListUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_LOCATION_WIFI_LIST;
			return url;
		}
		/** 增加安全区域 */
		public static String getAqgLocationWifiAddUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_LOCATION_WIFI_ADD;
			return url;
		}
		/** 删除安全区域 */
		public static String getAqgLocationWifiDelUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_LOCATION_WIFI_DEL;
			return url;
		}
		/** 修改安全区域 */
		public static String getAqgLocationWifiUpdateUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_LOCATION_WIFI_UPDATE;
			return url;
		}
		/**  手表绑定 */
		public static String getAqgDeviceBindUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_DEVICE_BIND;
			return url;
		}
		/** 手表解除绑定 */
		public static String getAqgDeviceUnbindUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_DEVICE_UNBIND;
			return url;
		}
		// 获取用户某个月的计步
		public static String getAqgPedomaterByMonthUrl(Calendar c, int uid) {
			// The pedometer and heart-rate month URLs carry uid and the month bounds, but neither
			// fid nor relationuid, unlike the other month downloads.
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_PEDOMETER_BY_MONTH + "?startDate="
					+ CalendarUtils.getMonthFirstDay(c) + "&endDate="
					+ CalendarUtils.getMonthLastDay(c) + "&uid=" + uid;
			return url;
		}
		/**计步：实时查询一个用户最新上传的记录*/
		public static String getAqgPedomaterByNowUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_PEDOMETER_BY_NOW;
			return url;
		}
		// 获取月心率表
		public static String getAqgHeartrateByMonthUrl(Calendar c, int uid) {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_HEARTRATE_BY_MONTH + "?startDate="
					+ CalendarUtils.getMonthFirstDay(c) + "&endDate="
					+ CalendarUtils.getMonthLastDay(c) + "&uid=" + uid;
			return url;
		}
		// 获取最新心率
		public static String getAqgHeartrateByLatestUrl() {
			String url = "http://www.server.example/admin"
					+ GloableValue.URL_AQG_HEARTRATE_BY_LATEST;
			return url;
		}
			
			/** 手表所有信息 */
			public static String getSmwsAllInfoUrl(){
				// Like the argument-free Aqg builders, the Smws builders return bare paths with no
				// query parameters.
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_INFO_ALL ;
				return url;
			}
			/**  身体历史状态*/
			public static String getSmwsHistoryBodyStatusUrl(){
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_HISTORY_BODY_STATUS ;
				return url;
			}
			/**  睡眠质量历史 */
			public static String getSmwsHistorySleepQualityUrl(){
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_HISTORY_SLEEP_QUALITY ;
				return url;
			}
			/**  手表当前状态*/
			public static String getSmwsDeviceNowUrl(){
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_DEVICE_NOW ;
				return url;
			}
			/**  手表解绑 */
			public static String getSmwsDeviceUnbindUrl(){
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_DEVICE_UNBIND ;
				return url;
			}
			/**  手表绑定 */
			public static String getSmwsDeviceBindUrl(){
				String url = "http://www.server.example/admin"
						+ GloableValue.URL_SMWS_DEVICE_BIND ;
				return url;
}
}
