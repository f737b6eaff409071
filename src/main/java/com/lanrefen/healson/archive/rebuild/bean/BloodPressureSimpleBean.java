/*
 * Holds one blood pressure reading and grades it with getPressureLevel. compareTo orders readings
 * by check_date, newest first. The grade is worked out again from dbp and sbp on each getLevel
 * call.
 */
package com.lanrefen.healson.archive.rebuild.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * One blood pressure reading. Readings sort newest first by check_date.
 */
public class BloodPressureSimpleBean extends ArrayRequest<BloodPressureSimpleBean>
        implements Comparable<BloodPressureSimpleBean> {

    private String uid;
    private String fid;
    private String relationuid;
    private int sbp;
    private int dbp;
    private int heart_rate;
    private String havepill;
    private String condition;
    private String check_date;
    private String operate_date;
    private int level;

    /**
     * The grade comes from the current dbp and sbp through getPressureLevel, not from the level
     * field.
     */
    public int getLevel() {
        return getPressureLevel(dbp, sbp);
    }

    public void setLevel(int level) {
        // Clamps into 1 to 6: 9 is stored as 6, and 0 or any negative value as 1.
        this.level = Math.max(1, Math.min(6, level));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getRelationuid() {
        return relationuid;
    }

    public void setRelationuid(String relationuid) {
        this.relationuid = relationuid;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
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

    @Override
    public int compareTo(BloodPressureSimpleBean another) {
        // The reversed string comparison puts the later check_date first. This matches time order
        // only when both dates use one fixed-width format such as yyyy-MM-dd HH:mm:ss. A null
        // check_date on either side throws NullPointerException.
        return another.getCheck_date().compareTo(getCheck_date());
    }

    /**
     * Takes dbp first, then sbp. A grade is returned only when both values fall in that grade's
     * band; a mixed reading gives -1. For example, dbp 79 with sbp 125 fails grade 1 (sbp is not
     * under 120) and grade 2 (dbp is not 80 or more). Grade 6 has no upper bound.
     */
    public static int getPressureLevel(int dbp, int sbp) {
        if (dbp < 80 && sbp < 120) {
            return 1;
        } else if (dbp >= 80 && dbp < 85 && sbp >= 120 && sbp < 130) {
            return 2;
        } else if (dbp >= 85 && dbp < 90 && sbp >= 130 && sbp < 140) {
            return 3;
        } else if (dbp >= 90 && dbp < 100 && sbp >= 140 && sbp < 160) {
            return 4;
        } else if (dbp >= 100 && dbp < 110 && sbp >= 160 && sbp < 180) {
            return 5;
        } else if (dbp >= 110 && sbp >= 180) {
            return 6;
        } else {
            return -1;
        }
    }
}
