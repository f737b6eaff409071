package com.lanrefen.healson.listener;

/**
 * Delivers the answer to a relation request, with the other user's uid and nickname.
 */
public interface CallBackRelationListener {
	/**
	 * @param agreeOrNot 同意还是不同意关系请求
	 * @param imusercode 对方uid
	 * @param nick 昵称
	 * */
	public void callBackAgreeOrNot(int agreeOrNot,String imusercode, String nick);
}
