/*
 * Provides the fixed header view of the rule list by inflating a layout; refresh is empty, so no
 * data is ever bound.
 */
package com.lanrefen.healson.more.score;

import android.view.View;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

public class ScoreRuleHolder extends BaseHolder<String> {

    @Override
    protected View init() {
        return CtxUtils.inflate(R.layout.holder_score_rule_head);
    }

    @Override
    public void refresh() {
    }
}
