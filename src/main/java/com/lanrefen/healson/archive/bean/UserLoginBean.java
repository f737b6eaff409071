/*
 * Holds the logged-in user's id and nickname from a server reply, readable only through getters.
 * It extends ObjectRequestBean typed on itself.
 */
package com.lanrefen.healson.archive.bean;

import com.lanrefen.healson.archive.net.ObjectRequestBean;

/**
 * The logged-in user's id and nickname (/admin/user/setting/getuserinfo).
 */
public class UserLoginBean extends ObjectRequestBean<UserLoginBean> {
    private int id;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
