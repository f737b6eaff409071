/*
 * Carries two lists of RelationBean, send and receive, in a type that extends ObjectRequest typed
 * with itself; either list is null until its setter runs.
 */
package com.lanrefen.healson.login.bean;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

public class RelationQueryBean extends ObjectRequest<RelationQueryBean> {

	private List<RelationBean> send;
	
	private List<RelationBean> receive;

	public List<RelationBean> getSend() {
		return send;
	}

	public void setSend(List<RelationBean> send) {
		this.send = send;
	}

	public List<RelationBean> getReceive() {
		return receive;
	}

	public void setReceive(List<RelationBean> receive) {
		this.receive = receive;
	}
	
	
	
	
}
