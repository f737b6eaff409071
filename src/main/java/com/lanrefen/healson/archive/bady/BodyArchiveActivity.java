/*
 * Shows a user's body-constitution records for one month under four bottom tabs. The first three
 * tabs are line charts and the last is a detail view. onCreate builds the tab holder first, then
 * initData reads uid and fid from the intent and requests the month of calendar while a loading
 * dialog is shown. The activity is the listener for every request. onSuccess sorts the records,
 * keeps the raw list for the detail tab and a processed, reversed list for the charts, then
 * redraws the current tab. Tab changes and month clicks from the child fragments go back through
 * setFragmentPosition and new requests.
 */
package com.lanrefen.healson.archive.bady;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lanrefen.healson.BaseActivity;
import com.lanrefen.healson.archive.ArchiveLineChartFragment;
import com.lanrefen.healson.archive.ArchiveShowBean;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.ShowBeanFactory;
import com.lanrefen.healson.archive.bean.BodyInfoLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveBottomHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.archive.net.HealsonLoader;
import com.lanrefen.healson.archive.net.HealsonRequest;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 体质档案
 */
public class BodyArchiveActivity extends BaseActivity implements HealsonLoader.ArchiveListener<BodyInfoLoaderBean>
{
    private FrameLayout bottomLayout;

    private ArchiveBottomHolder bottomHolder;
    private HealsonLoader<BodyInfoLoaderBean> loader;
    private CommonLoadDlg mLoadDlg;

    /**
     * The tab order sets which fragment each position gets: the last index opens the detail
     * fragment, and each other title selects a chart through ShowBeanFactory.
     */
    private String[] titles = new String[]{"身体重量","身体质量","体脂肪率","详细信息"};
    private List<BodyInfoLoaderBean> beans;
    private List<BodyInfoLoaderBean> detailBeans;

    /**
     * Remembered so that each reload redraws the same tab. It stays 0 until a tab is chosen after
     * data has arrived.
     */
    private int nowPage = 0;

    //uid
    private int uid;
    private int fid;
    //时间
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_archive);
        setActivityTitle("体质档案");
        registerBackBtn();

        initView();

        initData();
    }

    private void initData(){
        calendar = new GregorianCalendar();
        uid = getIntent().getIntExtra("uid",-1);
        fid = getIntent().getIntExtra("fid",-2);
        // Any id that is not positive becomes 0. For example, a missing extra gives -2, which
        // becomes 0, while 7 stays 7.
        fid = fid > 0 ? fid : 0;
        HealsonRequest<BodyInfoLoaderBean> request = new HealsonRequest<BodyInfoLoaderBean>() {
            @Override
            protected String getUrlPath(){
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.healthdata-server.example/admin/healthexam/bodyconstitutiondatagetbydate");
                // The month dates are computed from calendar when the loader asks for the URL.
                sb.append("?startDate="+CalendarUtils.getMonthFirstDay(calendar));
                sb.append("&endDate="+CalendarUtils.getMonthLastDay(calendar));
                sb.append("&uid="+uid);
                sb.append("&fid="+fid);
                return sb.toString();
            }
        };
        loader = new HealsonLoader<BodyInfoLoaderBean>(this,request);
        loader.loadAssessByAsync();
        showLoading();
    }

    private void initView(){
        initHolder();
        bottomLayout = (FrameLayout) findViewById(R.id.fl_content_bottom);
        bottomLayout.addView(bottomHolder.getContentView());
    }

    private void initHolder(){
        bottomHolder = new ArchiveBottomHolder(titles);
        bottomHolder.setOnPageChangeListener(new ArchiveBottomHolder.OnPageChangeListener()
                                             {
                                                 @Override
                                                 public void onPagePosition(int position){
                                                     setFragmentPosition(position);
                                                 }
                                             }
        );
    }

    public void setFragmentPosition(int position){
        // Until the first load succeeds, beans is null, so tab changes do nothing and nowPage is
        // not updated.
        if(beans != null){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            nowPage = position;
            //set main show
            if(position == titles.length -1){
                ft.replace(R.id.fl_content_show, new BodyArchiveDetailFragment(detailBeans,new ArchiveMonthClickListener(),calendar));
            }else{
                ArchiveShowBean showBean = ShowBeanFactory.getShowBean(titles[position],beans);
                // Each fragment gets a new month listener and the same calendar object as this
                // activity.
                ft.replace(R.id.fl_content_show, new ArchiveLineChartFragment(showBean,new ArchiveMonthClickListener(),calendar));
            }
            ft.commit();
        }
    }

    private void showLoading(){
        // The dialog is created only when needed. dimissLoading clears the field, so the next call
        // builds a fresh dialog.
        if(mLoadDlg == null){
            mLoadDlg = new CommonLoadDlg(this);
            mLoadDlg.setTitle("正在加载......");
        }
        mLoadDlg.show();
    }

    private void dimissLoading(){
        if(mLoadDlg != null && mLoadDlg.isShowing()){
            mLoadDlg.dismiss();
            mLoadDlg = null;
        }
    }

    @Override
    public void onSuccess(List<BodyInfoLoaderBean> loadList){
        dimissLoading();
        //设置排序
        Collections.sort(loadList);
        detailBeans = loadList;
        beans = BodyInfoLoaderBean.getProcessedData(loadList);

        // Reverses the processed chart list in place. The detail list keeps the ascending order.
        Collections.reverse(beans);

        // Rebuilds the fragment for the tab already shown, so a month reload keeps the user on the
        // same tab.
        setFragmentPosition(nowPage);
    }

    @Override
    public void onSuccess(BodyInfoLoaderBean loadBean){

    }

    @Override
    public void onError(String msg){
        // Only the dialog is closed, so the data already loaded stays on screen.
        dimissLoading();
        showToast(msg);
    }

    private class ArchiveMonthClickListener implements ArchiveTimeHolder.OnMonthClickListener
    {
        @Override
        public void onMonthClick(int type){
            // Both cases build the same query and differ only in the helper that gives the start
            // date. The end date comes from getMonthLastDay on the same calendar. Each case
            // replaces the loader field and reports back through onSuccess or onError. Other type
            // values do nothing.
            switch (type){
                // next month
                case ArchiveTimeHolder.TYPE_NEXT: {

                    HealsonRequest<BodyInfoLoaderBean> request = new HealsonRequest<BodyInfoLoaderBean>() {
                        @Override
                        protected String getUrlPath(){
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://www.healthdata-server.example/admin/healthexam/bodyconstitutiondatagetbydate");
                            sb.append("?startDate=" + CalendarUtils.getNextMonthFirstDay(calendar));
                            sb.append("&endDate=" + CalendarUtils.getMonthLastDay(calendar));
                            sb.append("&uid=" + uid);
                            sb.append("&fid="+fid);
                            return sb.toString();
                        }
                    };
                    loader = new HealsonLoader<BodyInfoLoaderBean>(BodyArchiveActivity.this, request);
                    loader.loadAssessByAsync();
                    showLoading();
                }
                break;
                // previous month
                case ArchiveTimeHolder.TYPE_PER: {
                    HealsonRequest<BodyInfoLoaderBean> request = new HealsonRequest<BodyInfoLoaderBean>() {
                        @Override
                        protected String getUrlPath(){
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://www.healthdata-server.example/admin/healthexam/bodyconstitutiondatagetbydate");
                            sb.append("?startDate=" + CalendarUtils.getPreMonthFirstDay(calendar));
                            sb.append("&endDate=" + CalendarUtils.getMonthLastDay(calendar));
                            sb.append("&uid=" + uid);
                            sb.append("&fid="+fid);
                            return sb.toString();
                        }
                    };
                    loader = new HealsonLoader<BodyInfoLoaderBean>(BodyArchiveActivity.this, request);
                    loader.loadAssessByAsync();
                    showLoading();
                }
                break;
            }
        }
    }
}
