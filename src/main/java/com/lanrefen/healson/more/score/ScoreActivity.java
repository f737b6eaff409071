/*
 * Shows the current user's point balance and history. On create it first fetches the server's
 * current time and stores it in HealsonApplication, and only then loads the score list, because
 * the month total is computed against that stored date. Each successful score load replaces the
 * scores list shared with ScoreAdapter and recomputes three summary texts. Pull-to-refresh reloads
 * scores without refetching the time, and the rule link opens ScoreRuleActivity.
 */
package com.lanrefen.healson.more.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private MListView listView;
    private TextView availableScoreText;
    private TextView monthScoreText;
    private TextView totalScoreText;
    private BaseAdapter adapter;
    /**
     * Read directly by ScoreAdapter on every call and replaced wholesale on each successful load,
     * so it must be non-null before the adapter is attached.
     */
    private List<Score> scores;
    private Loader<Score> scoreLoader;
    private Loader<StringRequest> timeLoader;
    private UserCache userCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Read once here; its id becomes the uid query parameter of every score request.
        userCache = getNowUser();
        initView();
        fillData();
    }

    public void initView() {
        setActivityTitle("我的积分");
        registerBackBtn();
        listView = (MListView) findViewById(R.id.lv);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        totalScoreText = (TextView) findViewById(R.id.tv_score_total);
        monthScoreText = (TextView) findViewById(R.id.tv_score_month);
        availableScoreText = (TextView) findViewById(R.id.tv_score_now);
    }

    public void fillData() {
        scores = new ArrayList<Score>();
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
        // A refresh calls loadScore(false), so the request goes out with caching off, while the
        // month total keeps using the date stored at startup.
        listView.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadScore(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Starts the chain: the time callbacks are what trigger the first score load.
        loadCurSysTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                Intent scoreIntent = new Intent(ScoreActivity.this, ScoreRuleActivity.class);
                startActivity(scoreIntent);
                break;

            default:
                break;
        }
    }
    
    // -------------------------------------------------------------------------------------
    // ------------------------------------加载积分---------------------------------------
    // -------------------------------------------------------------------------------------
    
    /**
     * 加载系统时间
     */
    public void loadCurSysTime() {
        // Built lazily and then reused, so its failure counter persists across calls.
        if (timeLoader == null)
            initTimeLoader();
        showLoading("正在加载");
        LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheTime(300L);
        timeLoader.loadAssessByAsync("http://www.scoreservice.example" + GloableValue.URL_CUR_SYS_TIME, this, config);
    }

    private void initTimeLoader() {
        timeLoader = new Loader<StringRequest>() {
            // Consecutive failures of the time request; reset to 0 on any network or cache
            // success.
            private int count = 0;

            @Override
            public void onSuccess(StringRequest bean) {
                super.onSuccess(bean);
                count = 0;
                // Must be stored before loadScore runs, since the month summary slices this date.
                HealsonApplication.setCurSysDate(bean.getResults());
                loadScore(true);
            }

            @Override
            public void onCacheSuccess(StringRequest bean) {
                super.onCacheSuccess(bean);
                count = 0;
                HealsonApplication.setCurSysDate(bean.getResults());
                loadScore(true);
            }

            @Override
            public void onCacheError(String error) {
                // A cache failure ends the attempt without any retry.
                super.onCacheError(error);
                dismissLoading();
                showToast(error);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Retry ladder: failures 1 and 2 retry with the plain call, failure 3 retries once
                // more with cached results allowed, and failure 4 resets the counter, hides the
                // spinner and shows the error.
                count++;
                String url = "http://www.scoreservice.example" + GloableValue.URL_CUR_SYS_TIME;
                if (count < 3) {
                    loadAssessByAsync(url);
                } else if (count == 3) {
                    LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true)
                            .setCacheTime(300L);
                    loadAssessByAsync(url, ScoreActivity.this, config);
                } else {
                    count = 0;
                    dismissLoading();
                    showToast(error);
                }
            }
        };
    }

    /**
     * Builds a fresh loader on every call, replacing the field; isCache only decides whether this
     * request may use the cache.
     */
    private void loadScore(boolean isCache) {
        scoreLoader = new Loader<Score>(this) {
            @Override
            public void onSuccess(List<Score> beans) {
                super.onSuccess(beans);
                loadScoreSuccess(beans);
            }

            private void loadScoreSuccess(List<Score> beans) {
                dismissLoading();
                listView.stopRefresh();
                listView.setRefreshTime(CalendarUtils.getFormatNowTime());
                scores = beans;
                // Takes the first seven characters of the stored date; a date shorter than seven
                // characters makes substring throw.
                String curSysMonthAndYear = HealsonApplication.getCurSysDate().substring(0, 7);
                int availableScore = 0;
                int totalScore = 0;
                int nowMonthScore = 0;
                // Example: scores 5, -3 and 10 give available 12 and total 15; the month total
                // adds only the entries whose scoreDate contains the prefix.
                for (Score score : scores) {
                    int s = score.getScore();
                    availableScore = availableScore + s;
                    if (s > 0) {
                        totalScore = totalScore + s;
                    }
                    if (score.getScoreDate().contains(curSysMonthAndYear)) {
                        nowMonthScore = nowMonthScore + s;
                    }
                }
                // Balances above 10000 get a smaller font, 38dip instead of 45dip.
                if (availableScore > 10000) {
                    availableScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                } else {
                    availableScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                }
                
                totalScoreText.setText(totalScore + "");
                monthScoreText.setText(nowMonthScore + "");
                availableScoreText.setText(availableScore + "");
                // Needed because the adapter reads the reassigned scores field only when asked to
                // redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCacheSuccess(List<Score> beans) {
                super.onCacheSuccess(beans);
                loadScoreSuccess(beans);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                listView.stopRefresh();
                showToast(error);
            }
        };
        showLoading();
        // Requests are sent with the login check enabled and results kept in the cache.
        LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCacheTime(600L)
                .setCacheResult(true).setCheckLogin(true);
        scoreLoader.loadAssessByAsync("http://www.scoreservice.example/" + GloableValue.URL_SCORE_GET + "?uid="
                + userCache.getId(), this, config);
    }
    
    // -------------------------------------------------------------------------------------
    // ------------------------------------适配器---------------------------------------
    // -------------------------------------------------------------------------------------
    
    private class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Object getItem(int position) {
            return scores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Inflates and caches the three text views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                view = CtxUtils.inflate(R.layout.item_score_detail);
                holder = new ViewHolder();
                holder.ruleText = (TextView) view.findViewById(R.id.tv_score_rule);
                holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            Score score = scores.get(position);
            holder.scoreText.setText(score.getScore() + "");
            holder.ruleText.setText(score.getScoreRule().getRuleName());
            // Shows only the yyyy-MM-dd form of the score date.
            holder.timeText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd", score.getScoreDate()));
            return view;
        }
    }
    
    private static class ViewHolder {
        private TextView ruleText;
        private TextView scoreText;
        private TextView timeText;
    }
}
