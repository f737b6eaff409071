/*
 * Immutable record of an id, a name and a message, all set once by the constructor, with getters
 * only. toString prints the three fields inside brackets.
 */
package com.lanrefen.healson.bean;

/**
 * 收到的待处理亲情关注请求
 */
public class BeanRelationReceiveList {
	private int id;
	private String name;
	private String message;

	public BeanRelationReceiveList(int id, String name, String message) {
		this.id = id;
		this.name = name;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// A null name or message prints as the text null rather than failing.
		return "BeanRelationReceiveList [id=" + id + ", name=" + name
				+ ", message=" + message + "]";
	}
}
