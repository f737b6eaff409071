/*
 * Shows a user's all-in-one machine reports one per page in a swipeable pager, fetching them five
 * at a time from a paged endpoint. onCreate decides whose reports to load. loadAioReport creates
 * the single Loader whose callbacks loadMore reuses. The first successful response builds the
 * pager in fillAioDatas, and later responses append to the shared aios list and refresh the
 * adapter. Landing on the last loaded page starts the next fetch, unless a short page has already
 * marked the end.
 */
package com.lanrefen.healson.archive.aio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一体机报告
 */
public class AioActivity extends BaseActivity {
    private Loader<AioPage> aioPageLoader;
    //一体机分页
    private int pageSize = 5;
    /**
     * Counts the pages already received, and the request offset is page * pageSize, so after two
     * successful loads the next request asks for items 10 to 14.
     */
    private int page = 0;
    private List<Aio> aios;
    private ViewPager pager;
    private ItemAadpter adapter;
    private RelativeLayout emptyLayout;
    private int uid;
    private int fid;
    private int rid;

    /**
     * Stays true until the first response arrives; that response builds the pager, and later ones
     * only append.
     */
    private volatile boolean isFirst;

    /**
     * Set once a response returns fewer than pageSize items, after which the pager stops asking
     * for more.
     */
    private volatile boolean isLast = false;
    /**
     * The id whose reports are requested, chosen in onCreate.
     */
    private int auid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_aio);
        setActivityTitle("一体机报告");
        registerBackBtn();

        emptyLayout = (RelativeLayout) findViewById(R.id.fl_empty);
        isFirst = true;
        uid = getIntent().getIntExtra("uid", 0);
        fid = getIntent().getIntExtra("fid", 0);
        rid = getIntent().getIntExtra("rid", 0);
        // With a positive fid only a positive rid can be used; otherwise the empty view is shown
        // and nothing loads, leaving aios and the loader unset. Without fid the caller's own uid
        // is used.
        if (fid > 0) {
            if (rid > 0) {
                auid = rid;
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            auid = uid;
        }
        aios = new ArrayList<Aio>();
        loadAioReport();
    }

    private void loadAioReport() {
        aioPageLoader = new Loader<AioPage>(this) {
            @Override
            public void onSuccess(AioPage bean) {
                super.onSuccess(bean);
                dismissLoading();
                // page advances before anything else, so the next offset moves past this response
                // even when it is empty.
                page++;
                // For example, a response of 3 items marks the end, while a full 5 leaves room for
                // another fetch.
                if (bean.getDatas().size() < pageSize) {
                    isLast = true;
                }
                if (isFirst) {
                    aios.addAll(bean.getDatas());
                    fillAioDatas();
                    isFirst = false;
                } else {
                    if (bean.getDatas().size() == 0) {
                        showToast("没有更多数据了");
                    } else {
                        aios.addAll(bean.getDatas());
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                // A message beginning with "暂未" is taken to mean there are no reports, so it shows
                // the empty view instead of a toast.
                if (error != null && error.startsWith("暂未")) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    showToast(error);
                }

            }
        };

        String url = Url.getAioReportUrlByPage(auid, page * pageSize, pageSize);
        LoadConfig config = LoadConfig.getInstance()
                .setSaveCache(false).setCheckLogin(true);
        showLoading();
        aioPageLoader.loadAssessByAsync(url, this, config);
    }

    private void fillAioDatas() {
        // An empty first result shows the empty view and never builds the pager, so loadMore can
        // never be reached.
        if (aios.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            pager = (ViewPager) findViewById(R.id.vp);
            adapter = new ItemAadpter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Fires when the user lands on the last loaded report, e.g. position 4 of 5.
                    if (position == aios.size() - 1) {
                        if (isLast) {
                            showToast("没有更多数据了");
                        } else {
                            loadMore();
                        }
                    }
                }
            });
        }

    }

    /**
     * Reuses the loader from loadAioReport, so its onSuccess takes the non-first branch and
     * appends.
     */
    private void loadMore() {
        String url = Url.getAioReportUrlByPage(auid, page * pageSize, pageSize);
        LoadConfig config = LoadConfig.getInstance()
                .setSaveCache(false).setCheckLogin(true);
        showLoading();
        aioPageLoader.loadAssessByAsync(url, this, config);
    }

    private class ItemAadpter extends FragmentStatePagerAdapter {

        public ItemAadpter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position, since FragmentStatePagerAdapter may
            // destroy pages that scroll away and ask for them again.
            return new AioDetailFrg(aios.get(position));
        }

        @Override
        public int getCount() {
            return aios.size();
        }
    }

}
