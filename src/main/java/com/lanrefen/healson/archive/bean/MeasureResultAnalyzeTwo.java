package com.lanrefen.healson.archive.bean;

/**
 * 测量值分析类, as MeasureResultAnalyze but returning codes (2 = normal; body-type codes 20-29 =
 * the healthy-fat band) with a string for each code.
 */
public class MeasureResultAnalyzeTwo {

    /** body fat bands {healthy from, alert from, light obese from, obese from} per gender (1 male) and age 18-39, 40-59, 60+ */
    private static final float[][][] FAT_BANDS = {
            {{21, 28, 35, 40}, {22, 29, 36, 41}, {23, 30, 37, 42}},
            {{11, 17, 22, 27}, {12, 18, 23, 28}, {14, 20, 25, 30}}};

    private static final String[] WEIGHT = {"", "过轻", "标准", "肥胖"};
    private static final String[] BMI = {"", "偏瘦", "健康", "轻度肥胖", "重度肥胖"};
    private static final String[] BFR = {"", "偏瘦", "健康型", "警戒型", "轻度肥", "重度肥胖"};
    private static final String[] VISCERAL = {"", "", "正常", "偏高", "严重偏高"};
    private static final String[] BODY_TYPE = {"", "偏瘦型", "", "偏胖型", "肥胖型", "运动不足型"};
    private static final String[] BODY_TYPE_NORMAL = {"标准型", "偏瘦肌肉型", "标准肌肉型", "非常肌肉型"};

    /** 1 过轻, 2 标准, 3 肥胖 (height in m) */
    public static int weightAnalyze(float height, float weight, float bmi) {
        if (weight < 18.4f * (height * height)) {
            return 1;
        } else if (weight > 25f * (height * height)) {
            return 3;
        }
        return 2;
    }

    /** 1 偏瘦, 2 健康, 3 轻度肥胖, 4 重度肥胖 */
    public static int bmiAnalyze(float result) {
        if (result < 18.5) {
            return 1;
        } else if (result < 24) {
            return 2;
        } else if (result < 28) {
            return 3;
        }
        return 4;
    }

    /**
     * Body fat band: 0 not analysed (age under 18, fat below 5 or above 45), 1 偏瘦, 2 健康型,
     * 3 警戒型, 4 轻度肥, 5 重度肥胖. gender 1 = male.
     */
    public static int bfrAnalyze(int age, int gender, float result) {
        if (age < 18) {
            return 0;
        }
        float[] band = FAT_BANDS[gender == 1 ? 1 : 0][age <= 39 ? 0 : age <= 59 ? 1 : 2];
        boolean lean = result < band[0];
        if (result < 5 || result > 45) {
            return 0;
        } else if (lean) {
            return 1;
        } else if (result < band[1]) {
            return 2;
        } else if (result < band[2]) {
            return 3;
        } else if (result < band[3]) {
            return 4;
        } else if (result <= 45) {
            return 5;
        }
        return 2;
    }

    /** 0 none, 2 正常, 3 偏高, 4 严重偏高 */
    public static int visceralFatAnalyze(float result) {
        if (result < 1) {
            return 0;
        } else if (result < 10) {
            return 2;
        } else if (result <= 14) {
            return 3;
        } else if (result < 40) {
            return 4;
        }
        return 0;
    }

    /**
     * Body type: 0 none, 1 偏瘦型, 3 偏胖型, 4 肥胖型, 5 运动不足型; in the healthy fat band by BMI
     * 20 标准型, 21 偏瘦肌肉型, 22 标准肌肉型, 23 非常肌肉型.
     */
    public static int bodyTypeAnalyze(int age, int gender, float result, float bmi) {
        int fat = bfrAnalyze(age, gender, result);
        if (fat != 2) {
            return fat;
        }
        if (gender != 1 && age >= 60) {
            if (17 > bmi) {
                return 1;
            } else if (bmi >= 27) {
                return 4;
            }
        }
        if (17 < bmi && bmi <= 19) {
            return 21;
        } else if (19 < bmi && bmi <= 21) {
            return 20;
        } else if (21 < bmi && bmi <= 23) {
            return 22;
        } else if (23 < bmi && bmi <= 26) {
            return 23;
        }
        return 20;
    }

    public static String getWeightAnalyzeStr(int type) {
        return WEIGHT[type];
    }

    public static String getBmiAnalyzeStr(int type) {
        return BMI[type];
    }

    public static String getBfrAnalyzeStr(int type) {
        return BFR[type];
    }

    public static String getVisceralFatAnalyzeStr(int type) {
        return VISCERAL[type];
    }

    public static String getBodyTypeAnalyzeStr(int type) {
        return type >= 20 ? BODY_TYPE_NORMAL[type - 20] : BODY_TYPE[type];
    }
}
