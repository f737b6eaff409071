package com.lanrefen.healson.more.score;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 积分规则
 */
public class ScoreRuleBean extends ArrayRequest<ScoreRuleBean> {
    private String ruleName;
    /** 获取方式说明 */
    private String scoreMode;
    /** 0:加分 其他:减分 */
    private int ruleType;
    private int score;

    public String getRuleName() {
        return ruleName;
    }

    public String getScoreMode() {
        return scoreMode;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getScore() {
        return score;
    }
}
