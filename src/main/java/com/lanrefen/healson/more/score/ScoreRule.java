package com.lanrefen.healson.more.score;

/**
 * 积分规则(积分记录中)
 */
public class ScoreRule {
    private String ruleName;

    public String getRuleName() {
        return ruleName;
    }
}
