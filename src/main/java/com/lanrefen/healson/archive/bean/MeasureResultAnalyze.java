/*
 * Turns body-composition readings into Chinese text labels through static methods that keep no
 * state and can be called in any order. Body-fat rate and body type choose a threshold table by
 * gender (1 is male; any other value takes the female tables) and by age band, then find the band
 * that holds the reading. Body type also splits the healthy body-fat band by BMI. BMI, visceral
 * fat and weight are checked against fixed cut-offs, and weight derives its limits from height. An
 * empty string is the result wherever a reading falls outside the range the tables cover.
 */
package com.lanrefen.healson.archive.bean;

/**
 * 测量值分析类
 */
public class MeasureResultAnalyze {

    /**
     * 体脂率分析
     *
     * @param age    年龄
     * @param gender 性别
     * @param result 体脂率测量值
     * @return analyze 分析结果
     */
    public static String bfrAnalyze(int age, int gender, float result) {
        // The empty string stands for "no label" and is returned for readings below 5 or above 45.
        // standard is the fallback for the final else branches.
        String analyze = "";
        String standard = "健康型";
        // The early return comes before gender or result is read, so any reading is ignored for
        // ages under 18.
        if (age < 18) {
            return analyze = "";//低于18岁不分析
        }
        // Any gender code other than 1, including 0 or an unexpected value, goes to the female
        // tables in the outer else.
        if (gender == 1) {//1为男性
            if (18 <= age && age <= 39) {
                // Bands are half-open, [low, high), except the top band, which is closed at 45.
                // For example, 16.9 falls in [11, 17) and gives 健康型, while 17.0 gives 警戒型.
                if (result >= 5 && result < 11) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 11 && result < 17) {
                    analyze = "健康型";
                } else if (result >= 17 && result < 22) {
                    analyze = "警戒型";
                } else if (result >= 22 && result < 27) {
                    analyze = "轻度肥";
                } else if (result >= 27 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    // Only a NaN reading gets here, because every comparison with NaN is false. It
                    // then gets the healthy label instead of an empty string.
                    analyze = standard;
                }
            } else if (40 <= age && age <= 59) {
                // For men aged 40–59, each cut-off from the 18–39 table moves up one point, giving
                // 12, 18, 23 and 28.
                if (result >= 5 && result < 12) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 12 && result < 18) {
                    analyze = "健康型";
                } else if (result >= 18 && result < 23) {
                    analyze = "警戒型";
                } else if (result >= 23 && result < 28) {
                    analyze = "轻度肥";
                } else if (result >= 28 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (60 <= age) {
                // Men aged 60 and over use the cut-offs 14, 20, 25 and 30. Their severe band
                // therefore covers 30 to 45 inclusive.
                if (result >= 5 && result < 14) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 14 && result < 20) {
                    analyze = "健康型";
                } else if (result >= 20 && result < 25) {
                    analyze = "警戒型";
                } else if (result >= 25 && result < 30) {
                    analyze = "轻度肥";
                } else if (result >= 30 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else {
                analyze = standard;
            }
        } else {
            // The female tables sit higher than the male ones. For ages 18–39, lean is below 21,
            // healthy is [21, 28), warning is [28, 35), mild is [35, 40) and severe is [40, 45].
            // For example, 30.0 gives 警戒型.
            if (18 <= age && age <= 39) {
                if (result >= 5 && result < 21) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 21 && result < 28) {
                    analyze = "健康型";
                } else if (result >= 28 && result < 35) {
                    analyze = "警戒型";
                } else if (result >= 35 && result < 40) {
                    analyze = "轻度肥";
                } else if (result >= 40 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (40 <= age && age <= 59) {
                // Women aged 40–59 use the 18–39 cut-offs plus one point: 22, 29, 36 and 41.
                if (result >= 5 && result < 22) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 22 && result < 29) {
                    analyze = "健康型";
                } else if (result >= 29 && result < 36) {
                    analyze = "警戒型";
                } else if (result >= 36 && result < 41) {
                    analyze = "轻度肥";
                } else if (result >= 41 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (60 <= age) {
                // Women aged 60 and over use 23, 30, 37 and 42. This leaves a severe band of only
                // 42 to 45 inclusive.
                if (result >= 5 && result < 23) {
                    analyze = "偏瘦";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 23 && result < 30) {
                    analyze = "健康型";
                } else if (result >= 30 && result < 37) {
                    analyze = "警戒型";
                } else if (result >= 37 && result < 42) {
                    analyze = "轻度肥";
                } else if (result >= 42 && result <= 45) {
                    analyze = "重度肥胖";
                } else if (result > 45) {
                    analyze = "";
                } else analyze = standard;
            } else {
                analyze = standard;
            }
        }
        return analyze;
    }


    /**
     * 身体质量指数(BMI)
     *
     * @param result BMI测量值
     * @return 分析结果
     */
    public static String bmiAnalyze(float result) {
        String bmiAnalyze = "";
        // There is no lower bound, so a negative or zero BMI gives 偏瘦. Anything that fails the
        // first three tests lands in 重度肥胖, including 28.0 and NaN. For example, 23.9 gives 健康 and
        // 24.0 gives 轻度肥胖.
        if (result < 18.5) {
            bmiAnalyze = "偏瘦";
        } else if (result >= 18.5 && result < 24) {
            bmiAnalyze = "健康";
        } else if (result >= 24 && result < 28) {
            bmiAnalyze = "轻度肥胖";
        } else {
            bmiAnalyze = "重度肥胖";
        }
        return bmiAnalyze;
    }

    /**
     * 基础代谢率BMR
     *
     * @param age    年龄
     * @param gender 性别
     * @param result     测量值
     * @return analyze   分析值
     */
    public static String bmrAnalyze(int age, int gender, float result) {
        String analyze = "";
        if (age < 10000000) {
            return analyze = "";//此阈值下实际上不对任何年龄作分析
        }
        // Each age band has one reference value. A reading below it is 偏低, an exact float match is
        // 适中, and anything above is 偏高. For example, for a man aged 18–29, 1549.9 gives 偏低, 1550.0
        // gives 适中 and 1550.5 gives 偏高.
        if (gender == 1) {
            if (18 <= age && age <= 29) {
                if (result < 1550) {
                    analyze = "偏低";
                } else if (result == 1550) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (30 <= age && age <= 49) {
                if (result < 1550) {
                    analyze = "偏低";
                } else if (result == 1550) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (50 < age && age <= 69) {
                if (result < 1350) {
                    analyze = "偏低";
                } else if (result == 1350) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (70 <= age) {
                if (result < 1250) {
                    analyze = "偏低";
                } else if (result == 1250) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else {
                analyze = "适中";
            }
        } else {
            // The female reference values are 1210, 1170, 1110 and 1010, from the youngest band to
            // the oldest. The same below, equal or above rule applies.
            if (18 <= age && age <= 29) {
                if (result < 1210) {
                    analyze = "偏低";
                } else if (result == 1210) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (30 <= age && age <= 49) {
                if (result < 1170) {
                    analyze = "偏低";
                } else if (result == 1170) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (50 <= age && age <= 69) {
                if (result < 1110) {
                    analyze = "偏低";
                } else if (result == 1110) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else if (70 <= age) {
                if (result < 1010) {
                    analyze = "偏低";
                } else if (result == 1010) {
                    analyze = "适中";
                } else {
                    analyze = "偏高";
                }
            } else {
                analyze = "适中";
            }
        }
        return analyze;
    }

    /**
     * 内脏脂肪等级
     *
     * @param result 内脏脂肪测量值
     * @return 分析结果
     */
    public static String viscusAnalyze(float result) {
        String viscusAnalyze = "";
        // The tests run in ascending order, so each else-if implies the earlier bounds. [1, 10) is
        // 正常, [10, 14] is 偏高 with 14 inclusive, and (14, 40) is 严重偏高. Values below 1, 40 or more,
        // or NaN give an empty string.
        if (result < 1) {
            viscusAnalyze = "";
        } else if (result < 10) {
            viscusAnalyze = "正常";
        } else if (result <= 14) {
            viscusAnalyze = "偏高";
        } else if (result < 40) {
            viscusAnalyze = "严重偏高";
        } else {
            viscusAnalyze = "";
        }
        return viscusAnalyze;
    }

    /**
     * 体重
     */
    public static String weightAnalyze(float height, float weight, float bmi) {
        String weightLevel = "";
        //过轻BMI18.4以下
        float nowWeight = (float) (18.4) * (height * height);
        //肥胖BMI25以上
        float nowWeight1 = (float) (25) * (height * height);
        // Each limit is a BMI multiplied by height squared. It comes out in the unit of weight
        // only when height is in metres, since BMI is kilograms per square metre. For example,
        // height 1.70 gives 2.89, a lower limit of 53.176 and an upper limit of 72.25. So 53 gives
        // 过轻, 72.25 gives 标准 because the test is strict, and 73 gives 肥胖.
        if (weight < nowWeight) {
            weightLevel = "过轻";
        } else if (weight > nowWeight1) {
            weightLevel = "肥胖";
        } else {
            weightLevel = "标准";
        }
        return weightLevel;
    }

    /**
     * 体型判定
     *
     * @param age    年龄
     * @param gender 性别
     * @param result 体脂率测量值
     * @param bmi    BMI值
     * @return 体型
     */
    public static String bodyTypeAnalyze(int age, int gender, float result, float bmi) {
        String analyze = "";
        String standard = "标准型";
        // This is the same under-18 guard as in the body-fat analysis: nothing else is read and an
        // empty string is returned.
        if (age < 18) {
            //低于18岁不分析
            analyze = "";
            return analyze;
        }

        if (gender == 1) {//1为男性
            // The body-fat cut-offs match the body-fat analysis for each gender and age band, but
            // the labels describe body type. Only the healthy band goes on to consult BMI.
            if (18 <= age && age <= 39) {
                if (result >= 5 && result < 11) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 11 && result < 17) {
                    // Inside the healthy band, BMI picks one of four half-open ranges: (17, 19],
                    // (19, 21], (21, 23] and (23, 26]. For example, BMI 22.0 gives 标准肌肉型. BMI at
                    // or below 17, above 26, or NaN falls to the 标准型 fallback, which is the same
                    // label as the (19, 21] range.
                    if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else {
                        analyze = standard;
                    }

                } else if (result >= 17 && result < 22) {
                    // Above the healthy band, BMI is no longer read. The body-fat rate alone picks
                    // 偏胖型, 肥胖型 or 运动不足型, up to the closed limit of 45.
                    analyze = "偏胖型";
                } else if (result >= 22 && result < 27) {
                    analyze = "肥胖型";
                } else if (result >= 27 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (40 <= age && age <= 59) {
                if (result >= 5 && result < 12) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 12 && result < 18) {
                    // The BMI sub-ranges are identical for every age band. Only the body-fat
                    // window that leads here moves: [12, 18) for men aged 40–59.
                    if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else {
                        analyze = standard;
                    }
                } else if (result >= 18 && result < 23) {
                    analyze = "偏胖型";
                } else if (result >= 23 && result < 28) {
                    analyze = "肥胖型";
                } else if (result >= 28 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (60 <= age) {
                if (result >= 5 && result < 14) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 14 && result < 20) {
                    // For men aged 60 and over, the healthy window is [14, 20). The same four BMI
                    // ranges and the 标准型 fallback apply.
                    if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else {
                        analyze = standard;
                    }

                } else if (result >= 20 && result < 25) {
                    analyze = "偏胖型";
                } else if (result >= 25 && result < 30) {
                    analyze = "肥胖型";
                } else if (result >= 30 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else {
                analyze = standard;
            }
        } else {
            if (18 <= age && age <= 39) {
                if (result >= 5 && result < 21) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 21 && result < 28) {

                    // The female branches repeat the BMI split unchanged for ages 18–39 and 40–59.
                    // They differ from the male branches only in the body-fat window, [21, 28) and
                    // [22, 29).
                    if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else {
                        analyze = standard;
                    }

                } else if (result >= 28 && result < 35) {
                    analyze = "偏胖型";
                } else if (result >= 35 && result < 40) {
                    analyze = "肥胖型";
                } else if (result >= 40 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (40 <= age && age <= 59) {
                if (result >= 5 && result < 22) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 22 && result < 29) {
                    if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else {
                        analyze = standard;
                    }

                } else if (result >= 29 && result < 36) {
                    analyze = "偏胖型";
                } else if (result >= 36 && result < 41) {
                    analyze = "肥胖型";
                } else if (result >= 41 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else {
                    analyze = standard;
                }
            } else if (60 <= age) {
                if (result >= 5 && result < 23) {
                    analyze = "偏瘦型";
                } else if (result < 5) {
                    analyze = "";
                } else if (result >= 23 && result < 30) {
                    // Only women aged 60 and over add BMI cases at both ends. BMI below 17 gives
                    // 偏瘦型 and BMI of 27 or more gives 肥胖型. A BMI of exactly 17, or one between 26
                    // and 27, still reaches the 标准型 fallback.
                    if (17 > bmi) {
                        analyze = "偏瘦型";
                    } else if (17 < bmi && bmi <= 19) {
                        analyze = "偏瘦肌肉型";
                    } else if (19 < bmi && bmi <= 21) {
                        analyze = "标准型";
                    } else if (21 < bmi && bmi <= 23) {
                        analyze = "标准肌肉型";
                    } else if (23 < bmi && bmi <= 26) {
                        analyze = "非常肌肉型";
                    } else if (bmi >= 27) {
                        analyze = "肥胖型";
                    } else {
                        analyze = standard;
                    }

                } else if (result >= 30 && result < 37) {
                    analyze = "偏胖型";
                } else if (result >= 37 && result < 42) {
                    analyze = "肥胖型";
                } else if (result >= 42 && result <= 45) {
                    analyze = "运动不足型";
                } else if (result > 45) {
                    analyze = "";
                } else analyze = standard;
            } else {
                analyze = standard;
            }
        }
        // The result is an empty string only for ages under 18 or for a body-fat reading outside 5
        // to 45. Every other path assigns a label.
        return analyze;
    }


}
