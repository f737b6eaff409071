/*
 * Holds one score record as delivered by the score loader: the signed points, the rule it was
 * earned under, the user, and three dates kept as plain strings. Extending ArrayRequest<Score>
 * lets a Loader<Score> hand back a List<Score> that ScoreActivity sums and lists.
 */
package com.lanrefen.healson.more.score;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.ArrayRequest;

public class Score extends ArrayRequest<Score> {

    private int id;
    /**
     * Signed points: ScoreActivity adds every value to the available balance but only positive
     * values to the lifetime total.
     */
    private int score;
    private ScoreRule scoreRule; // 规则

    private UserCache user;
    /**
     * Matched by substring against the current year-month prefix for the month total, and
     * reformatted to yyyy-MM-dd in the list.
     */
    private String scoreDate;
    private String validDate;
    private String operateDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ScoreRule getScoreRule() {
        return scoreRule;
    }

    public void setScoreRule(ScoreRule scoreRule) {
        this.scoreRule = scoreRule;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public UserCache getUser() {
        return user;
    }

    public void setUser(UserCache user) {
        this.user = user;
    }

    public String getScoreDate() {
        return scoreDate;
    }

    public void setScoreDate(String scoreDate) {
        this.scoreDate = scoreDate;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }
}
