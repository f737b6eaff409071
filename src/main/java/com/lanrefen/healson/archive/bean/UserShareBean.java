package com.lanrefen.healson.archive.bean;

import com.lanrefen.healson.archive.net.ArrayRequestBean;

/**
 * One person who shares an archive with the user.
 */
public class UserShareBean extends ArrayRequestBean<UserShareBean> {
    private int id;
    private String sharerName;

    public int getId() {
        return id;
    }

    public String getSharerName() {
        return sharerName;
    }
}
