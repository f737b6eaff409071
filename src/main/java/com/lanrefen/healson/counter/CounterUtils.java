/*
 * Estimates a bone value from a base picked by sex and weight band plus a BMI correction, rounded
 * to two decimals.
 */
package com.lanrefen.healson.counter;

import java.math.BigDecimal;

public class CounterUtils {

    public static double getboneA(String sex, double w, double bmi) {
        double boneA =0.0;
        try {
            if ("1".equals(sex)) { //男性
                if (w <= 60) {
                    boneA = 2.5;
                } else if (w > 60 && w <= 75) {
                    boneA = 2.9;
                } else if (w > 75) {
                    boneA = 3.2;
                }
            } else {
                if (w <= 45){
                    boneA = 1.8;
                }else if (w> 45&& w<=60 ){
                    boneA = 2.2;
                }else if(w>60){
                    boneA =2.5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: sex "1", w 70, bmi 24 gives 2.9 + 0.2 = 3.10; a BMI under 22 lowers the result.
        double bone =boneA+(bmi-22)/10;
        return new BigDecimal(bone).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
