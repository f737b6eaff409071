/*
 * Shows a paged list of ECG records for the uid, fid and rid passed in the intent, on top of
 * PageCacheActivity, which supplies the list, adapter, datas, first and last fields. onCreate sets
 * the page size, base URL, parameters and cache time before loadData runs. The three load methods
 * send that URL through one Loader, which hands cloud results to loadCloudSuccess and cached
 * results to loadLocalSucess. Tapping a row opens ShowEcgActivity with the ids of every loaded
 * record so that screen can step through them.
 */
package com.lanrefen.healson.archive.rebuild.heart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.PageCacheActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.ecg.EcgServer;
import com.lanrefen.healson.detection.heart.Ecg;
import com.lanrefen.healson.detection.heart.EcgByPage;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 心电档案
 */
public class HeartArchiveActivity extends PageCacheActivity<Ecg> {

    /**
     * The adapter indexes this array directly with the record's symptom type, so codes 0 to 4 map
     * to these labels in order.
     */
    private String[] symptomTypes = new String[]{"正常", "正常偏快",
            "异常", "无法诊断", "转发"};

    private EcgServer ecgServer;
    /**
     * uid defaults to -1 and fid and rid to 0 when the extras are absent; all three go into the
     * base URL.
     */
    private int uid, fid, rid;

    private Loader<EcgByPage> ecgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_heart);
        setActivityTitle("心电档案");
        registerBackBtn();
        setActivityRightImgRefresh(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the inherited refresh flag before reloading the first page.
                isRefresh = true;
                loadNewDatas();
            }
        });

        // The page size goes into every request URL and into the cache query in getCacheDatas.
        pageSize = 5;
        ecgServer = EcgServer.getInstance(this);
        uid = getIntent().getIntExtra("uid", -1);
        fid = getIntent().getIntExtra("fid", 0);
        rid = getIntent().getIntExtra("rid", 0);
        // These are set before initView and loadData run, so the first load already uses this URL
        // and cache time.
        saveUrl = Url.getEcgBaseUrlByPage(uid, fid, rid);
        saveParams = "";
        cacheTime = 7200L;

        initView();
        loadData();
    }

    private void initView() {
        listView = (MListView) findViewById(R.id.lv);
        adapter = new ItemAdapter();
        initListView(true, true);
    }

    @Override
    protected List<Ecg> getCacheDatas() {
        // When nothing has been loaded yet, last is null and -1 is passed in place of an id;
        // otherwise the query uses the last shown record's id and the page size.
        return ecgServer.query(urlCache.get_id(), last == null ? -1 : last
                .getId(), pageSize, false);
    }

    @Override
    protected void loadRefrshDatas() {
        // Asks only for records newer than the first one shown, with local loading off. For
        // example, a first id of 120 gives sinceid=121. This needs first to be non-null.
        LoadConfig config = getConfig(true).setLocal(false).setAdd(true);
        showLoading();

        ecgLoader.loadAssessByAsync(
                saveUrl + "&pageIndex=" + 0 + "&pageSize=" + pageSize
                        + "&sinceid=" + (first.getId() + 1), this, config);
    }

    // 加载更多数据
    @Override
    protected void loadMoreDatas() {
        LoadConfig config = getConfig(true).setLocal(true).setAdd(true);
        showLoading();

        // Asks for records older than the last one shown. For example, a last id of 40 gives
        // maxid=39. This needs last to be non-null.
        ecgLoader.loadAssessByAsync(
                saveUrl + "&pageIndex=" + 0 + "&pageSize=" + pageSize
                        + "&maxid=" + (last.getId() - 1), this, config);
    }

    // 加载全部数据
    @Override
    protected void loadNewDatas() {
        // Has no sinceid or maxid, so it fetches page 0 from the top, and unlike the other two
        // loads it does not set add on the config.
        LoadConfig config = getConfig(true).setLocal(true);
        showLoading();

        ecgLoader.loadAssessByAsync(saveUrl + "&pageIndex=" + 0 + "&pageSize="
                + pageSize, this, config);
    }

    @Override
    protected void initLoader() {
        // The guard keeps one loader for the activity, however often this is called.
        if (ecgLoader == null) {
            ecgLoader = new Loader<EcgByPage>(this) {
                @Override
                public void onSuccess(EcgByPage bean) {
                    super.onSuccess(bean);
                    loadCloudSuccess(bean.getDatas());
                }

                @Override
                public void onSuccessLocal(UrlCache urlCache) {
                    super.onSuccessLocal(urlCache);
                    loadLocalSucess(urlCache);
                }

                @Override
                public void onError(String error) {
                    // Both refresh and load-more indicators are stopped because the error may come
                    // from either kind of request.
                    super.onError(error);
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    dismissLoading();
                    showToast(error);
                }
            };
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Removes list header rows from the position. With one header, a tap at 3 becomes index 2.
        // Taps on the header or past the data fall outside the range and are ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0 || position >= datas.size()) {
            return;
        }

        // ShowEcgActivity looks each record up again by this cache id and an id from the array,
        // and ecg_pos is the start index into that array.
        Intent intent = new Intent(this, ShowEcgActivity.class);
        intent.putExtra("cache_url_id", urlCache.get_id());
        intent.putExtra("ecg_pos", position);

        int[] ids = new int[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            ids[i] = datas.get(i).getId();
        }
        intent.putExtra("ecg_ids", ids);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(HeartArchiveActivity.this,
                        R.layout.item_archive_ecg, null);
                holder = new ViewHolder();
                holder.contentLayout = (LinearLayout) view
                        .findViewById(R.id.ll_content);
                holder.timeText = (TextView) view
                        .findViewById(R.id.tv_time);
                holder.reslutText = (TextView) view
                        .findViewById(R.id.tv_result);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Both branches set the color because rows are recycled, so a reused view would
            // otherwise keep the previous row's shade: even rows are white, odd rows light gray.
            if (position % 2 == 0) {
                holder.contentLayout.setBackgroundColor(Color.rgb(255,
                        255, 255));
            } else {
                holder.contentLayout.setBackgroundColor(Color.rgb(238, 238,
                        238));
            }

            Ecg ecg = datas.get(position);
            holder.timeText.setText(ecg.getDiagnosisTime());
            holder.reslutText.setText(symptomTypes[ecg.getSymptomType()]);
            // Types 0 and 1 (正常 and 正常偏快) get a lighter gray and the rest a darker gray, each set
            // explicitly for recycled rows.
            if (ecg.getSymptomType() == 0 || ecg.getSymptomType() == 1) {
                holder.reslutText.setTextColor(Color.rgb(166, 166, 166));
            } else {
                holder.reslutText.setTextColor(Color.rgb(98, 98, 98));
            }

            return view;
        }
    }

    private static class ViewHolder {
        private LinearLayout contentLayout;
        private TextView timeText, reslutText;
    }

}
