package com.lanrefen.healson.archive.net;

/**
 * 数据读取状态的常量类
 *
 */
public class LoaderConstants {

	/**
	 * 读取数据成功
	 */
	public static final int LOADER_SUCCESS = 0;
	
	/**
	 * 读取数据网络错误
	 */
	public static final int LOADER_NET_ERROR = 1;
	
	/**
	 * 读取数据服务器错误
	 */
	public static final int LOADER_SERVER_ERROR = 2;
	
	
}
