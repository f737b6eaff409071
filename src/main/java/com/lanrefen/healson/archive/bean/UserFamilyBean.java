/*
 * Holds the family relations from a server reply. Only the send list is kept, and each
 * RelationShipInfo in it holds an id and fusername. It extends ObjectRequestBean typed on itself,
 * and its fields can only be read.
 */
package com.lanrefen.healson.archive.bean;

import com.lanrefen.healson.archive.net.ObjectRequestBean;

import java.util.List;

/**
 * The user's family relations: the ones the user added (send).
 */
public class UserFamilyBean extends ObjectRequestBean<UserFamilyBean> {
    private List<RelationShipInfo> send;

    public List<RelationShipInfo> getSend() {
        return send;
    }

    public static class RelationShipInfo {
        private int id;
        private String fusername;

        public int getId() {
            return id;
        }

        public String getFusername() {
            return fusername;
        }
    }
}
