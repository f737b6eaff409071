/*
 * Shows the list of point rules under a static header. fillData attaches the header and adapter,
 * then loadRules fetches the rules for user type 0. Both network and cached results replace the
 * rules list that the adapter reads and trigger a redraw, while an error only hides the spinner
 * and shows a toast.
 */
package com.lanrefen.healson.more.score;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreRuleActivity extends BaseActivity {

    private ListView listView;
    private List<ScoreRuleBean> rules;
    private RuleAdapter adapter;
    private Loader<ScoreRuleBean> ruleLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        initView();
        fillData();
    }

    public void initView() {
        registerBackBtn();
        setActivityTitle("积分规则");
        listView = (ListView) findViewById(R.id.lv);

    }

    public void fillData() {
        // Starts empty so the adapter reports zero rows until the first load finishes.
        rules = new ArrayList<ScoreRuleBean>();
        ScoreRuleHolder holder = new ScoreRuleHolder();
        // The header is added before setAdapter, which ListView requires on older platforms; the
        // header is not counted in the adapter's positions.
        listView.addHeaderView(holder.getContentView());
        adapter = new RuleAdapter();
        listView.setAdapter(adapter);
        loadRules();
    }    

    private void loadRules() {
        // Overwrites the loader field on each call; the callbacks swap in the new list and then
        // call notifyDataSetChanged.
        ruleLoader = new Loader<ScoreRuleBean>() {
            @Override
            public void onSuccess(List<ScoreRuleBean> beans) {
                super.onSuccess(beans);
                dismissLoading();
                rules = beans;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCacheSuccess(List<ScoreRuleBean> beans) {
                super.onCacheSuccess(beans);
                dismissLoading();
                rules = beans;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
            }
        };
        showLoading();
        StringBuilder sb = new StringBuilder();
        // The user type is fixed at 0 for every request.
        sb.append("?userType=").append(0);
        // Rules are read from the cache when possible and the results are stored there, with a
        // cache time of 7200.
        LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true)
                .setCacheTime(7200L);
        ruleLoader.loadAssessByAsync("http://www.scoreservice.example/" + GloableValue.URL_SCORE_RULE + sb.toString(),
                this, config);
    }

    private class RuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rules.size();
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Inflates a row and caches its three text views only when no recycled view is
            // offered.
            if (convertView == null) {
                view = CtxUtils.inflate(R.layout.item_score_rule);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.descText = (TextView) view.findViewById(R.id.tv_desc);
                holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ScoreRuleBean rule = rules.get(position);
            holder.nameText.setText(rule.getRuleName());
            holder.descText.setText(rule.getScoreMode());
            // ruleType 0 is shown as a gain with "+" and any other value with "-" before the
            // score, so type 1 with score 5 shows "-5".
            if (rule.getRuleType() == 0) {
                holder.scoreText.setText("+" + rule.getScore());
            } else {
                holder.scoreText.setText("-" + rule.getScore());
            }
            return view;
        }
    }
    
    private static class ViewHolder {
        private TextView nameText;
        private TextView descText;
        private TextView scoreText;
    }
}
