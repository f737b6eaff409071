/*
 * Holds one blood glucose reading with getters and setters, and extends ArrayRequestBean
 * parameterised with its own type. Readings sort in ascending order by comparing their check_date
 * strings.
 */
package com.lanrefen.healson.archive.bean;

import com.lanrefen.healson.archive.net.ArrayRequestBean;

public class BloodGlucoseLoaderBean extends ArrayRequestBean<BloodGlucoseLoaderBean>
   implements Comparable<BloodGlucoseLoaderBean> {

    private int uid;
    private int fid;
    private int relationuid;
    private float glucose;
    private String havepill;
    private String condition;
    /**
     * compareTo compares this field as text, so its format decides the sort order.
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
     * Plain string comparison gives chronological order only when both dates share a zero-padded
     * format such as yyyy-MM-dd HH:mm:ss; both check dates must be non-null.
     */
    @Override
    public int compareTo(BloodGlucoseLoaderBean another) {
        return getCheck_date().compareTo(another.getCheck_date());
    }
}
