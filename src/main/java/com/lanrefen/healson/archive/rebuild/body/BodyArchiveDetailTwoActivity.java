/*
 * Shows the details of body-check records in a swipeable pager and lets the user share them
 * through WeChat, QQ or Weibo. onCreate first registers the three share APIs, then reads the
 * record list and start index from the intent. It builds a ViewPager with one ListView page per
 * record and places it in the head frame. ShowShare is built last because it needs the registered
 * API objects. Weibo results arrive through onNewIntent or a restored state and end in onResponse,
 * which shows a toast.
 */
package com.lanrefen.healson.archive.rebuild.body;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.detection.body.BodyDetailAdapter;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.lanrefen.healson.open.ShowShare;
import com.lanrefen.health.healson.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class BodyArchiveDetailTwoActivity extends BaseActivity implements IWeiboHandler.Response {

    private IWXAPI api;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;
    private RelativeLayout parentLayout;
    private ShowShare showShare;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_archive_detail);
        // Runs before anything touches api, mTencent or mWeiboShareAPI, since onNewIntent and the
        // ShowShare constructor both use them.
        registeOpen(savedInstanceState);
        registerBackBtn();
        setActivityTitle("详细体质档案");
        // The listener reads showShare and parentLayout only when clicked, so setting them further
        // down is enough.
        setActivityRightImg(R.drawable.ic_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare.showPopupWindow(parentLayout);
            }
        });

        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);

        int index = getIntent().getIntExtra("detail_index", 0);
        // Filled before the adapter is set, because ShowAdatper reads infos for its count and its
        // pages.
        infos = getIntent().getParcelableArrayListExtra("detail_data");
        ViewPager viewPager = new ViewPager(BodyArchiveDetailTwoActivity.this);
        viewPager.setAdapter(new ShowAdatper());

        // Called after setAdapter so the pager opens on the record tapped in the list.
        viewPager.setCurrentItem(index);

        contentLayout = (FrameLayout) findViewById(R.id.fl_head);
        // Clears whatever the layout placed in the frame so the pager is its only child.
        contentLayout.removeAllViews();
        contentLayout.addView(viewPager);

        showShare = new ShowShare(this, api, mTencent, mWeiboShareAPI);
    }

    /**
     * qq,wx,sina api
     *
     * @param savedInstanceState
     */
    private void registeOpen(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, ShareValue.WX_APP_ID, false);
        api.registerApp(ShareValue.WX_APP_ID);

        mTencent = Tencent.createInstance(ShareValue.QQ_APP_ID, getApplicationContext());

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // On recreation, the launching intent is handed to the Weibo handler again so a share
        // result can reach onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);//当前应用唤起微博分享后，返回当前应用
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only codes 0, 1 and 2 produce a toast; any other code is ignored.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, "OK", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, "CANCEL", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this,
                        "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Builds each page on demand and returns the page view itself as its key. That is why
     * isViewFromObject compares by identity and destroyItem can remove the object directly.
     */
    private class ShowAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView view = new ListView(BodyArchiveDetailTwoActivity.this);
            // Each record supplies its own rows through getSingleDatas(true), and no adapter is
            // shared between pages.
            BodyDetailAdapter adapter = new BodyDetailAdapter(infos.get(position).getSingleDatas(true));
            view.setAdapter(adapter);
            container.addView(view);
            return view;
        }
    }

    private ArrayList<BodyInfo> infos;
}
