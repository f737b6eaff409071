/*
 * Shows one doctor's details: a header with the doctor's health service, a list of service
 * comments read from the local doc database, and a tab bar for writing a comment or opening the
 * message thread with that doctor. For a current doctor the service comes from a stored record
 * matching the current system date; for any other doctor it is fetched over the network. A
 * purchase or a successful new comment starts a chain: fetch server time, store it as the current
 * system date, reload the patient's doctor list, then re-read the doctor, service record and
 * comments from the local database. While resumed, the activity observes the message database to
 * toggle the unread-message hint.
 */
package com.lanrefen.healson.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.doc.DPSLocal;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.doctor.info.DoctorHealthService;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.doctor.info.ServiceComment;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.msg.ShowMsgActivity;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener, MsgObserver {

    private DoctorInfo doctor;
    private UserCache user;
    private MsgDBServer msgServer;
    private DocServer docServer;
    private LinearLayout tabLayout;
    private RelativeLayout msgLayout;
    private TextView commentText;
    private ImageView msgHintImage;
    private ListView listView;
    private DocBuyServiceHolderTwo serviceHolder;
    private CommentAdapter adapter;
    private ArrayList<ServiceComment> comments;
    /**
     * Current paid service record for this doctor; null for non-current doctors or when no record
     * covers the current system date, and the comment button checks it.
     */
    private DPSLocal local;
    /**
     * The loaders are created lazily by their init methods on first use and reused by later calls.
     */
    private Loader<Doc> docsLoader;
    private Loader<EmptyRequest> buyLoader;
    private Loader<StringRequest> timeLoader;
    /**
     * Id of the first service delivered by the doc-service loader; buy() sends it as serviceID, so
     * it stays 0 until that load succeeds.
     */
    private int serviceId;
    private Loader<DoctorHealthService> docServiceLoader;
    private static final int REQUEST_NEW_COMMENT = 101;

    /* (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        registerBackBtn();
        user = getNowUser();
        // The doctor must be parceled under the key doctor inside the docBundle extra; without
        // that bundle this line throws.
        doctor = getIntent().getBundleExtra("docBundle").getParcelable("doctor");
        setActivityTitle(doctor.getRealName() + "医生");
        int cacheUrlId = doctor.getCacheUrlId();
        docServer = DocServer.getInstance(this);
        // Copied into a list owned by the activity because the adapter reads comments and later
        // refreshes clear and refill this same list.
        List<ServiceComment> tempComments = docServer.queryComments(cacheUrlId,
                doctor.getUid());
        comments = new ArrayList<ServiceComment>();
        comments.addAll(tempComments);

        msgServer = MsgDBServer.getInstance(this);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
        msgHintImage = (ImageView) findViewById(R.id.iv_hint_msg);
        // Unread messages from this doctor to the current user set the hint at start; update()
        // keeps it in sync afterwards while the activity is resumed.
        List<Msg> unReadMsg = msgServer.queryUnreadMsgsByToUIDAndFromUID(user.getId(),
                doctor.getUid());
        if (!unReadMsg.isEmpty()) {
            msgHintImage.setVisibility(View.VISIBLE);
        } else {
            msgHintImage.setVisibility(View.GONE);
        }
        commentText = (TextView) findViewById(R.id.tv_comment);
        listView = (ListView) findViewById(R.id.lv);

        serviceHolder = new DocBuyServiceHolderTwo(this, doctor);
        // The header is added before fillData sets the adapter, since older ListView versions
        // reject headers added after setAdapter.
        listView.addHeaderView(serviceHolder.getContentView());
        fillData();
        // Current doctors read their service from the local record; every other type loads it from
        // the server.
        if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
            local = docServer.queryNowDpsLocal(cacheUrlId, user.getId(), doctor.getUid(),
                    HealsonApplication.getCurSysDate());
            if (local != null) {
                DoctorHealthService dhs = local.createDHS();
                serviceHolder.setData(dhs);
            }
        } else {
            loadDocService();
        }
    }

    private void loadDocService() {
        if (docServiceLoader == null) {
            initDocServiceLoader();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.api-server.example/").append(GloableValue.URL_DOC_SERVICE);
        sb.append("?doctorUID=").append(doctor.getUid());
        showLoading();
        // The result is cached for 600 seconds, so a repeat visit may be answered by
        // onCacheSuccess instead of onSuccess; both paths fill the header the same way.
        LoadConfig config = LoadConfig.getInstance().setCacheResult(true).setCacheTime(600);
        docServiceLoader.loadAssessByAsync(sb.toString(), this, config);
    }

    private void initDocServiceLoader() {
        docServiceLoader = new Loader<DoctorHealthService>() {
            /**
             * 直接获取到网络来的数据
             */
            @Override
            public void onSuccess(List<DoctorHealthService> beans) {
                super.onSuccess(beans);
                dismissLoading();
                // Only the first service in the response is shown and used for buying.
                if (!beans.isEmpty()) {
                    serviceHolder.setData(beans.get(0));
                    serviceId = beans.get(0).getId();
                }
            }

            /**
             * 获取到缓存数据
             */
            public void onCacheSuccess(List<DoctorHealthService> beans) {
                super.onCacheSuccess(beans);
                dismissLoading();
                if (!beans.isEmpty()) {
                    serviceHolder.setData(beans.get(0));
                    serviceId = beans.get(0).getId();
                }
            }

            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
            }
        };
    }

    private void fillData() {
        // The first call creates and attaches the adapter; later calls only refresh it after
        // comments has been refilled in place.
        if (adapter == null) {
            adapter = new CommentAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Re-evaluated on every call because loadDoc may replace doctor; recommended doctors hide
        // the tab bar and never get click listeners.
        if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_RECOMMEND) {
            tabLayout.setVisibility(View.GONE);
        } else {
            commentText.setOnClickListener(this);
            msgLayout.setOnClickListener(this);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showTerm() {

    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The comment row is built by DocCommentItemHolder, which is reused when the list
            // passes back a recycled view.
            DocCommentItemHolder holder;
            if (convertView == null) {
                holder = new DocCommentItemHolder();
            } else {
                holder = (DocCommentItemHolder) convertView.getTag();
            }
            holder.setData(comments.get(position));
            return holder.getContentView();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // Writing a comment needs a current doctor with a service record; the record id
                // goes out as dprid and the outcome returns through onActivityResult.
                if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW && local != null) {
                    Intent commentIntent = new Intent(this, DocWriteCommentActivity.class);
                    commentIntent.putExtra("dprid", local.getId());
                    Bundle commBundle = new Bundle(DoctorInfo.class.getClassLoader());
                    commBundle.putParcelable("doctor", doctor);
                    commentIntent.putExtra("commBundle", commBundle);
                    startActivityForResult(commentIntent, REQUEST_NEW_COMMENT);
                } else {
                    showToast("对不起！您当前没有购买该医生的服务！");
                }
                break;

            case R.id.rl_msg:
                Intent msgIntent = new Intent(this, ShowMsgActivity.class);
                msgIntent.putExtra("doctor", doctor);
                startActivity(msgIntent);
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.db.msg.MsgObserver#update(java.util.List)
     */
    @Override
    public void update(List<Msg> msgs) {
        // The first unread message (status 0) from this doctor to the user shows the hint and
        // stops; if the list has none, including an empty list, the hint is hidden.
        for (Msg msg : msgs) {
            if (msg.getToUID() == user.getId() && msg.getFromUID() == doctor.getUid()) {
                if (msg.getStatus() == 0) {
                    msgHintImage.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        msgHintImage.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so message updates reach this activity only
        // while it is in the foreground.
        if (msgServer != null) {
            msgServer.registerObserver(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (msgServer != null) {
            msgServer.unregisterObserver(this);
        }
    }

    /**
     * Posts a form body such as serviceID=5&doctorUID=12&patientUID=3 built from serviceId, the
     * doctor and the current user.
     */
    public void buy() {
        if (buyLoader == null) {
            initBuyLoader();
        }

        String url = "http://www.api-server.example/" + GloableValue.URL_DOC_BUY;
        StringBuilder sb = new StringBuilder();
        sb.append("serviceID=").append(serviceId);
        sb.append("&doctorUID=").append(doctor.getUid());
        sb.append("&patientUID=").append(user.getId());
        showLoading();
        buyLoader.loadAssessByPostAsync(url, sb.toString());
    }

    private void initBuyLoader() {
        buyLoader = new Loader<EmptyRequest>() {
            /**
             * 直接获取到网络来的数据
             * 
             * @param bean
             */
            public void onSuccess(EmptyRequest bean) {
                super.onSuccess(bean);
                dismissLoading();
                showToast("购买成功");
                // Marks the activity result as OK so the caller can tell a purchase happened, then
                // starts the time, doctor-list and comment refresh.
                setResult(Activity.RESULT_OK);
                loadCurSysTime();
            }

            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
                // After a failed purchase the service is reloaded so the header reflects the
                // server's state.
                loadDocService();
            }
        };
    }

    private void loadDoc() {
        String url = "http://www.api-server.example/" + GloableValue.URL_DOC_PAT_LIST + "?patientUID="
                + user.getId();
        if (docsLoader == null) {
            initDocsLoader();
        }
        showLoading();
        // Skips the cache on read, uses local handling and caches the result for 300 seconds; the
        // outcome arrives through onSuccessLocal or onCacheLocal.
        LoadConfig config = LoadConfig.getInstance().setCache(false).setLocal(true)
                .setCacheResult(true).setCacheTime(300);
        docsLoader.loadAssessByAsync(url, this, config);
    }

    private void initDocsLoader() {
        docsLoader = new Loader<Doc>() {
            @Override
            public void onSuccessLocal(UrlCache urlCache) {
                super.onSuccessLocal(urlCache);
                dismissLoading();
                // The refreshed doctor is looked up by user and doctor uid; if it is missing,
                // nothing on screen changes.
                DoctorInfo found = docServer.queryMyDocInfoById(
                        user.getId(), doctor.getUid());
                if (found != null) {
                    doctor = found;
                    if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
                        // The service record is looked up with the fresh cache id and the system
                        // date set by the time loader just before.
                        local = docServer.queryNowDpsLocal(urlCache.get_id(), user.getId(),
                                doctor.getUid(), HealsonApplication.getCurSysDate());
                        if (local != null) {
                            DoctorHealthService dhs = local.createDHS();
                            // The service dates are copied onto the doctor before the holder gets
                            // both, so the header shows the new period.
                            doctor.setNowServiceStart(local.getServiceDateStart());
                            doctor.setNowServiceEnd(local.getServiceDateEnd());
                            serviceHolder.setDoctor(doctor);
                            serviceHolder.setData(dhs);
                        }
                        List<ServiceComment> tempComments = docServer.queryComments(
                                urlCache.get_id(),
                                doctor.getUid());
                        // Clearing and refilling keeps the same list object the adapter reads.
                        comments.clear();
                        comments.addAll(tempComments);
                        fillData();
                    }
                }
            }

            @Override
            public void onCacheLocal(UrlCache cache) {
                super.onCacheLocal(cache);
                dismissLoading();
                showToast("更新数据失败");
            }

            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the comment screen triggers the refresh chain; a cancelled
        // one changes nothing.
        if (requestCode == REQUEST_NEW_COMMENT && resultCode == Activity.RESULT_OK) {
            loadCurSysTime();
        }
    }

    private void loadCurSysTime() {
        if (timeLoader == null) {
            initTimeLoader();
        }
        showLoading();
        // Server time is never read from cache, since it sets the date used to pick the current
        // service record.
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCacheTime(300);
        timeLoader.loadAssessByAsync("http://www.api-server.example" + GloableValue.URL_CUR_SYS_TIME,
                this, config);
    }

    private void initTimeLoader() {
        timeLoader = new Loader<StringRequest>() {

            // Shared across calls of this loader and reset after a success or after giving up.
            private int count = 0;

            @Override
            public void onSuccess(StringRequest bean) {
                super.onSuccess(bean);
                count = 0;
                // The server's time becomes the current system date that queryNowDpsLocal compares
                // against.
                HealsonApplication.setCurSysDate(bean.getResults());
                loadDoc();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Trace: errors one to three give count 1, 2 and 3 and each retries, so the fourth
                // error (count 4) resets the counter and shows the toast; the retries pass no
                // config.
                count++;
                String url = "http://www.api-server.example" + GloableValue.URL_CUR_SYS_TIME;
                // retry a few times before reporting the error
                if (count <= 3) {
                    loadAssessByAsync(url);
                } else {
                    count = 0;
                    dismissLoading();
                    showToast(error);
                }
            }
        };
    }

}
