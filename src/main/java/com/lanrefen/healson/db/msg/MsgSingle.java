package com.lanrefen.healson.db.msg;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * The server's answer to a sent message: the message as it stored it.
 */
public class MsgSingle extends ObjectRequest<MsgSingle> {
	private int id;
	// 0 系统消息, 1/2 个人消息
	private int type;
	private String title;
	private String content;
	private int fromUID;
	private int toUID;
	// 0 未读, 1 已读
	private int status;
	private String readDate;
	private String operateDate;
	// 1 本机发出
	private int local;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getFromUID() {
		return fromUID;
	}

	public int getToUID() {
		return toUID;
	}

	public int getStatus() {
		return status;
	}

	public String getReadDate() {
		return readDate;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public int getLocal() {
		return local;
	}
}
