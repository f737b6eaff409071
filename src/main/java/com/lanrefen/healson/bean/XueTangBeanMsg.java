/*
 * Carries a status string, an errMsg and a results page with offset, size, total and an array of
 * records. glucose is a double here, while BeanXueTang and BeanOtherSuger use float, so copying
 * from this bean into theirs needs an explicit narrowing cast.
 */
package com.lanrefen.healson.bean;

public class XueTangBeanMsg {
    public String status;
    public resultsClass results;
    public String errMsg;

    public class resultsClass{
        public int offset;
        public int size;
        public int total;

        public datasClass[] datas;

        public class datasClass{
            public int id;
            public int uid;
            public int relationuid;
            public double glucose;
            public String condition;
            public String havepill;
            public String check_date;
            public String operate_date;
            public int fid;
        };
    }

}
