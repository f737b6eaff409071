/*
 * Holds values shared across the app: string keys for extras passed between screens, integer
 * result codes mostly paired as OK and ERROR per operation, and three mutable static fields for
 * session data.
 */
package com.lanrefen.healson;

public class Constant {
	
	 /**
	  * Only the string value has to match between the code that stores an extra and the code that
	  * reads it; the constant name plays no part.
	  */
	 public static final String EXTRA_CHANNELID = "channelId";
	   public static final String EXTRA_TITLE = "etitle";
	   public static final String EXTRA_ENTRY = "eentry";
	   public static final String EXTRA_TIME = "etime";
	   public static final String EXTRA_COUNT = "ecount";
	   public static final String EXTRA_IMGURL = "eimgurl";
	   public static final String EXTRA_CONTENT = "econtent";

	// loading start
	public static final int CODE_LOAD_OK = 0;
	public static final int CODE_LOAD_ERROR = 1;
	public static final int CODE_ERROR = 2;
	/**
	 * From 100 to 119 each operation takes an adjacent pair, with the even number for the error
	 * and the odd number for success, e.g. GET_CODE uses 106 for error and 107 for OK.
	 */
	public static final int CODE_LOAD_XUETANG_OK = 101;
	public static final int CODE_DOWNLOAD_XUETANG_OK = 103;
	public static final int CODE_LOAD_XUETANG_ERROR = 100;
	public static final int CODE_DOWNLOAD_XUETANG_ERROR = 102;
	public static final int ADD_EQUIPMENT_OK = 105;
	public static final int ADD_EQUIPMENT_ERROR = 104;
	public static final int GET_CODE_OK = 107;
	public static final int GET_CODE_ERROR = 106;
	public static final int KIN_SHIP_OK = 109;
	public static final int KIN_SHIP_ERROR = 108;
	public static final int ADD_SHARE_OK = 111;
	public static final int ADD_SHARE_ERROR = 110;
	public static final int CANCLE_SHARE_OK = 113;
	public static final int CANCLE_SHARE_ERROR = 112;
	public static final int DELETE_PHOTO_OK = 115;
	public static final int DELETE_PHOTO_ERROR = 114;
	public static final int GET_SHARE_LIST_OK = 117;
	public static final int GET_SHARE_LIST_ERROR = 116;
	public static final int XINDIAN_DOWNLOAD_OK = 119;
	public static final int XINDIAN_DOWNLOAD_ERROR = 118;
	public static final int XINDIAN_DOWNLOAD_NOBIND_OK = 119;
	public static final int XINDIAN_DOWNLOAD_NOBIND_ERROR = 118;
	/**
	 * From 120 the order flips: the OK values 120 and 123 come first and each error value is one
	 * higher.
	 */
	public static final int CODE_LOAD_OK_XUEYA_FID = 120;
	public static final int CODE_LOAD_ERROR_XUEYA_FID = 121;
	public static final int CODE_LOAD_OK_XUEYA_FID_RELATION = 123;
	public static final int CODE_LOAD_ERROR_XUEYA_FID_RELATION = 124;


	/**
	 * These are not final, so any code can assign them; they stay null until something does.
	 */
	public static String SESSION_ID = null;
	public static String USERNAME = null;
	public static String PASSWORD = null;
}
