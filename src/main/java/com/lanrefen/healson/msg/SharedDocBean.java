/*
 * Data holder for one shared-doctor entry, with a getter and setter for each field: record id,
 * receiving user, receiver name, relation type and operation date. It extends ArrayRequest, which
 * is parameterised with the class itself. ShareDocHolder reads only the receiver and the receiver
 * name.
 */
package com.lanrefen.healson.msg;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.ArrayRequest;

public class SharedDocBean extends ArrayRequest<SharedDocBean> {

	private int id;
	private UserCache receiver;
	private String receivername;
	private String relationtype;
	private String operateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserCache getReceiver() {
		return receiver;
	}

	public void setReceiver(UserCache receiver) {
		this.receiver = receiver;
	}

	public String getRelationtype() {
		return relationtype;
	}

	public void setRelationtype(String relationtype) {
		this.relationtype = relationtype;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

}
