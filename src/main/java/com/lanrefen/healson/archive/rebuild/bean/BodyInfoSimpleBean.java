/*
 * Holds one body composition measurement and turns a list of them into one averaged record per
 * day. getProcessedData walks the list in order and gathers each run of consecutive same-day
 * records. It hands each run to processSameDateBean, which averages the measures and rounds them
 * with getMinPoints. compareTo orders records by check_date, newest first.
 */
package com.lanrefen.healson.archive.rebuild.bean;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.load.ArrayRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Sorts newest first.
 */
public class BodyInfoSimpleBean extends ArrayRequest<BodyInfoSimpleBean> implements Comparable<BodyInfoSimpleBean> {
    private int uid;
    private int fid;
    private int relationuid;
    private int age;
    private float height;
    private float weight;
    private float body_fat_rate;
    private float bone_mass;
    private float musle_mass;
    private float visceral_fat_level;
    private float body_water_content;
    private int calorie;
    private String weight_judge;
    private float body_mass;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBody_fat_rate() {
        return body_fat_rate;
    }

    public void setBody_fat_rate(float body_fat_rate) {
        this.body_fat_rate = body_fat_rate;
    }

    public float getBone_mass() {
        return bone_mass;
    }

    public void setBone_mass(float bone_mass) {
        this.bone_mass = bone_mass;
    }

    public float getMusle_mass() {
        return musle_mass;
    }

    public void setMusle_mass(float musle_mass) {
        this.musle_mass = musle_mass;
    }

    public float getVisceral_fat_level() {
        return visceral_fat_level;
    }

    public void setVisceral_fat_level(float visceral_fat_level) {
        this.visceral_fat_level = visceral_fat_level;
    }

    public float getBody_water_content() {
        return body_water_content;
    }

    public void setBody_water_content(float body_water_content) {
        this.body_water_content = body_water_content;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public String getWeight_judge() {
        return weight_judge;
    }

    public void setWeight_judge(String weight_judge) {
        this.weight_judge = weight_judge;
    }

    public float getBody_mass() {
        return body_mass;
    }

    public void setBody_mass(float body_mass) {
        this.body_mass = body_mass;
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
     * Merges consecutive records of the same day into one averaged record per day.
     * Returns null if a check date cannot be parsed.
     */
    public static List<BodyInfoSimpleBean> getProcessedData(List<BodyInfoSimpleBean> results) {
        // Stays null for a null input; an empty input gives an empty list.
        List<BodyInfoSimpleBean> beans = null;
        if (results != null) {
            beans = new ArrayList<>();
            // isNewDay marks that the next record opens a group and sets the group's reference day
            // in calendar.
            boolean isNewDay = true;
            Calendar calendar = Calendar.getInstance();
            Calendar beanCalendar = Calendar.getInstance();

            // Records of the current group. Only consecutive records join, so same-day records
            // split by another day give two entries.
            List<BodyInfoSimpleBean> mebeans = new ArrayList<>();
            // results is read in its given order, which decides the groups; it is not sorted here.
            for (int i = 0; i < results.size(); i++) {
                BodyInfoSimpleBean netBean = results.get(i);
                String checkDate = netBean.getCheck_date();
                // Dates must match this pattern; any other text makes parse throw and the whole
                // call return null.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = format.parse(checkDate);
                    beanCalendar.setTime(date);
                    if (isNewDay) {
                        calendar.setTime(date);
                        isNewDay = false;
                    }
                    if (CalendarUtils.compareCalendarDay(calendar, beanCalendar)) {
                        mebeans.add(netBean);
                    } else {
                        // On a day change the finished group becomes one bean. The list is cleared
                        // only after processSameDateBean has copied its values, and i-- makes the
                        // loop revisit this record so it opens the next group. Example: D1 10:00,
                        // D1 08:00, D2 09:00 gives groups {0,1} and {2}, so two beans.
                        beans.add(processSameDateBean(results, mebeans));
                        mebeans.clear();
                        isNewDay = true;
                        i--;
                    }
                    // The last record closes its group here, because no later record triggers a
                    // day change. After an i-- on the last index this check fails, and the revisit
                    // handles that record.
                    if (i == results.size() - 1) {
                        beans.add(processSameDateBean(results, mebeans));
                    }
                } catch (ParseException e) {
                    // Results built so far are dropped.
                    return null;
                }
            }
        }
        return beans;
    }

    /**
     * list must hold at least one record, since list.get(0) throws otherwise.
     */
    private static BodyInfoSimpleBean processSameDateBean(List<BodyInfoSimpleBean> results,
                                                     List<BodyInfoSimpleBean> list) {
        BodyInfoSimpleBean bean = new BodyInfoSimpleBean();
        // Identity, age and height come from the first record of the whole input, not of this
        // group.
        bean.setUid(results.get(0).getUid());
        bean.setFid(results.get(0).getFid());
        bean.setRelationuid(results.get(0).getRelationuid());
        bean.setAge(results.get(0).getAge());
        bean.setHeight(results.get(0).getHeight());
        // Both dates are taken from the group's first record.
        bean.setCheck_date(list.get(0).getCheck_date());
        bean.setOperate_date(list.get(0).getOperate_date());

        float weight = 0, body_fat_rate = 0, bone_mass = 0, musle_mass = 0,
                visceral_fat_level = 0, body_water_content = 0,
                body_mass = 0;
        int calorie = 0;

        // Sums each measure over the group before dividing by its size.
        for (int j = 0; j < list.size(); j++) {
            weight = weight + list.get(j).getWeight();
            body_fat_rate = body_fat_rate + list.get(j).getBody_fat_rate();
            bone_mass = bone_mass + list.get(j).getBone_mass();
            musle_mass = musle_mass + list.get(j).getMusle_mass();
            visceral_fat_level = visceral_fat_level + list.get(j).getVisceral_fat_level();
            body_water_content = body_water_content + list.get(j).getBody_water_content();
            body_mass = body_mass + list.get(j).getBody_mass();
            calorie = calorie + list.get(j).getCalorie();
        }

        bean.setWeight(getMinPoints(weight / list.size()));
        bean.setBody_fat_rate(getMinPoints(body_fat_rate / list.size()));
        bean.setBone_mass(getMinPoints(bone_mass / list.size()));
        bean.setMusle_mass(getMinPoints(musle_mass / list.size()));
        bean.setVisceral_fat_level(getMinPoints(visceral_fat_level / list.size()));
        bean.setBody_water_content(getMinPoints(body_water_content / list.size()));
        bean.setBody_mass(getMinPoints(body_mass / list.size()));
        // Integer division truncates: 301 and 300 kcal average to 300.
        bean.setCalorie((calorie / list.size()));
        return bean;
    }

    private static float getMinPoints(double calc) {
        // Rounds to two decimals, halves up: 65.456 becomes 6545.6, rounds to 6546, and is
        // returned as 65.46.
        return Math.round(calc * 100) / 100f;
    }


    @Override
    public int compareTo(BodyInfoSimpleBean another) {
        // Same descending order by reversed string comparison; a null check_date on either side
        // throws NullPointerException.
        return another.getCheck_date().compareTo(getCheck_date());
    }
}
