/*
 * Holds one glucose reading with its ids, flags and dates, as a subtype of ArrayRequest typed to
 * itself. Only compareTo has logic; everything else is a plain getter or setter.
 */
package com.lanrefen.healson.archive.rebuild.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * One blood glucose reading. Readings sort newest first by check_date.
 */
public class BloodGlucoseSimpleBean extends ArrayRequest<BloodGlucoseSimpleBean>
   implements Comparable<BloodGlucoseSimpleBean> {

    private int uid;
    private int fid;
    private int relationuid;
    /**
     * Defaults to 0 until set.
     */
    private float glucose;
    private String havepill;
    private String condition;
    /**
     * Serves as the sort key in compareTo, so every bean in a list that gets sorted needs it set.
     */
    private String check_date;
    private String operate_date;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getRelationuid() {
        return relationuid;
    }

    public void setRelationuid(int relationuid) {
        this.relationuid = relationuid;
    }

    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }

    public String getHavepill() {
        return havepill;
    }

    public void setHavepill(String havepill) {
        this.havepill = havepill;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    /**
     * Compares check_date as plain strings, so the order follows time only when every date uses
     * one zero-padded format. A null check_date on either bean throws NullPointerException.
     */
    @Override
    public int compareTo(BloodGlucoseSimpleBean another) {
        // Newest first: the archive factories plot the list from its end.
        return another.getCheck_date().compareTo(getCheck_date());
    }
}
