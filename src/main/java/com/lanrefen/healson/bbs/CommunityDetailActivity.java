/*
 * Shows one community post, received as the parcelable extra "eentry", together with its comments.
 * onCreate fills the header from that Community, wires the comment, share and praise buttons, and
 * starts a CommentsLoader for the post's topic id. CommentsLoader answers through LoadSuccess or
 * LoadFailed. A comment typed in CommentDlg is sent through SubmitCommentLoader; on success it is
 * rebuilt locally from the saved text and timestamp and put at the head of mAssessList, which the
 * adapter reads directly. Praise taps go through submitPraiseLoader, and on success the count is
 * raised on both the Community object and its label.
 */
package com.lanrefen.healson.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.HealsonImgLoaderListener;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.Config;
import com.lanrefen.healson.entry.Comment;
import com.lanrefen.healson.entry.Community;
import com.lanrefen.healson.loader.CommentsLoader;
import com.lanrefen.healson.loader.SubmitCommentLoader;
import com.lanrefen.healson.loader.SubmitPraiseLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.widget.CommentDlg;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommunityDetailActivity extends BaseActivity implements CommentsLoader.AssessLoadListener,
        SubmitCommentLoader.SubmitCommentListener, SubmitPraiseLoader.SubmitPraiseListener{
    private Button mBtnPj;
    private Button mBtnShare;
    private TextView mTextGood;
    private LinearLayout mEmptyView;
    private LoadingLayout mLoadingView;
    private ImageView mImgView;
    private ListView mListView;
    private Context mContext;
    private CommentsLoader mAssessLoader;
    private CommonLoadDlg mLoadDlg;
    /**
     * Comment rows shown by the adapter; it stays null until the first non-empty load or the first
     * successful submit, and the adapter is created only after it exists.
     */
    private LinkedList<Comment> mAssessList;
    private DataAdapter mDataAdapter;

    /**
     * Topic id of the shown post, used both for loading comments and for submitting a new one.
     */
    private int mTopicid;
    private Community mCommunity;
    /**
     * Text of the latest submitted comment, read back in SubmitCommentSuccess to build the local
     * row.
     */
    private String mCommtext;
    /**
     * Timestamp sent with the latest comment and reused as that local row's date, so the shown
     * time matches the one submitted.
     */
    private String msubmitCommentDate;
    private  DisplayImageOptions options;
    private HealsonImgLoaderListener mImgListener;

    private SubmitPraiseLoader submitPraiseLoader;

    private boolean isGoodChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_community_detail);
        setActivityTitle(R.string.pdetail);
        registerBackBtn();

        mBtnPj = (Button)findViewById(R.id.btn_pj);
        mBtnShare =(Button)findViewById(R.id.btn_pshare);
        mEmptyView = (LinearLayout)findViewById(android.R.id.empty);
        mLoadingView = (LoadingLayout)findViewById(R.id.loading);
        mListView = (ListView)findViewById(R.id.list);
        mTextGood = (TextView)findViewById(R.id.cgood);

        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // The caller must put a Community under "eentry"; the lines below read from it straight
        // away.
        mCommunity = getIntent().getParcelableExtra("eentry");
        TextView timeView = (TextView)findViewById(R.id.ctime);
        TextView contentView = (TextView)findViewById(R.id.ccontent);
        TextView titleView = (TextView)findViewById(R.id.ctitle);
        // A count of zero or less leaves the label as set by the layout; only positive counts are
        // written.
        int goocount = mCommunity.getPraiseCount();
        if(goocount>0){
            mTextGood.setText(""+goocount);
        }
        mTopicid = mCommunity.getTopicID();
        timeView.setText(mCommunity.getPublishDate());
        titleView.setText(mCommunity.getTitle());
        contentView.setText(mCommunity.getContent());
        ImageView cimg = (ImageView)findViewById(R.id.cimg);

        mBtnPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDlg();
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares a fixed plain-text string through ACTION_SEND, not the post's title or
                // content.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        submitPraiseLoader = new SubmitPraiseLoader(this, this);
        mTextGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the topic id, the post author and the current time; the label is
                // only updated once SubmitPraiseSuccess reports back.
                submitPraiseLoader.loadSubmitPraiseByAsync(mCommunity.getTopicID(),
                        mCommunity.getAuthor(),
                        getNowTime());
            }
        });

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_app_default)
                .showImageForEmptyUri(R.drawable.bg_app_default)
                .showImageOnFail(R.drawable.bg_app_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mImgListener = new HealsonImgLoaderListener();

        // Comments are requested once, on creation; there is no paging on this screen.
        mAssessLoader = new CommentsLoader(mContext, this);
        mAssessLoader.loadAssessByAsync(mTopicid);
        ImageLoader.getInstance().displayImage(mCommunity.getPicUrl(), cimg, options, mImgListener);
    }

    /**
     * Formats the current moment as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock in the device's
     * default zone, the same pattern used for comment dates.
     */
    private String getNowTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Empty text shows a toast and leaves the dialog open. With no network, a toast is shown and
     * the method returns before dismiss, so the typed text is kept. Only a submitted comment
     * closes the dialog.
     */
    private void showCommentDlg(){
        final CommentDlg cdlg = new CommentDlg(mContext);
        cdlg.setOkButton(R.string.confirm, new CommentDlg.OnCommBtnClickListener() {
            @Override
            public void onClick(CommentDlg dlg) {
                mCommtext = cdlg.getMessage();
                if(TextUtils.isEmpty(mCommtext)){
                    Toast.makeText(mContext, R.string.comment_null, Toast.LENGTH_SHORT).show();
                }else{
                    if(HttpOperation.isNetworkAvailable(mContext)){
                        SubmitCommentLoader submit = new SubmitCommentLoader(mContext, CommunityDetailActivity.this);
                        // The time is taken just before sending and stored in msubmitCommentDate
                        // for the local row added on success.
                        long ongDate = System.currentTimeMillis();
                        SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        msubmitCommentDate = sdm.format(new Date(ongDate));

                        // The loading indicator stays up until SubmitCommentSuccess or
                        // SubmitCommentFailed dismisses it.
                        showLoading();
                        submit.loadSubmitCommentByAsync(mTopicid,
                                mCommtext,
                                Config.getInstance(getApplicationContext()).getUsrName(),
                                msubmitCommentDate);
                    }else{
                        Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dlg.dismiss();
                }
            }
        });
        cdlg.setCancelButton(R.string.cancel, new CommentDlg.OnCommBtnClickListener() {
            @Override
            public void onClick(CommentDlg dlg) {
                dlg.dismiss();
            }
        });
        cdlg.show();
    }

    @Override
    public void LoadSuccess(List<Comment> assesss) {
        // A non-empty result hides both status views and appends to any rows already present; a
        // null or empty result shows the empty view instead.
        if(assesss!=null && assesss.size()>0) {
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            if (mAssessList == null) {
                mAssessList = new LinkedList<Comment>(assesss);
            } else {
                mAssessList.addAll(assesss);
            }

            if (mDataAdapter == null) {
                mDataAdapter = new DataAdapter();
                mListView.setAdapter(mDataAdapter);
            } else {
                mDataAdapter.notifyDataSetChanged();
            }
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void LoadFailed() {
        // Loading is hidden and the empty view shown regardless of any rows already listed.
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        Toast.makeText(mContext, R.string.load_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SubmitCommentSuccess() {
        dismissLoading();
        Comment comment = new Comment();
        comment.setAuthor(Config.getInstance(mContext).getUsrName());
        comment.setComment(mCommtext);
        comment.setDate(msubmitCommentDate);
        if(mAssessList==null){
            mAssessList = new LinkedList<Comment>();
        }
        // addFirst puts the new comment at the top, ahead of the loaded ones.
        mAssessList.addFirst(comment);
        // If no adapter exists yet (no comments were loaded), this first comment creates it and
        // hides the empty and loading views.
        if (mDataAdapter == null) {
            mDataAdapter = new DataAdapter();
            mListView.setAdapter(mDataAdapter);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        } else {
            mDataAdapter.notifyDataSetChanged();
        }
        Toast.makeText(mContext, R.string.comment_ok, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SubmitCommentFailed() {
        dismissLoading();
        Toast.makeText(mContext, R.string.comment_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading indicator from a pending comment submit before the activity goes
        // away.
        dismissLoading();
        //这里不处理结果
        if (isGoodChanged) {
            // Uses the application context and no listener, so the request does not depend on this
            // activity, and it sends the user name where the praise button sends the post author.
            SubmitPraiseLoader pLoader = new SubmitPraiseLoader(this.getApplicationContext(), null);
            pLoader.loadSubmitPraiseByAsync(mCommunity.getTopicID(), Config.getInstance(this.getApplicationContext()).getUsrName(), getNowTime());
        }
        super.onDestroy();
    }

    /**
     * Reads mAssessList from the activity directly, so additions to it appear after
     * notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAssessList.size();
        }

        @Override
        public Comment getItem(int position) {
            return mAssessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CacheItem cache;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_pj_item, null);
                cache = new CacheItem();
                cache.pContent = (TextView)convertView.findViewById(R.id.tcontent);
                cache.pAuthor = (TextView)convertView.findViewById(R.id.tauthor);
                cache.pTime = (TextView)convertView.findViewById(R.id.ttime);
                convertView.setTag(cache);
            }else{
                cache = (CacheItem)convertView.getTag();
            }

            Comment item = getItem(position);
            // A missing author, or the literal text "null" in any letter case, is shown as the
            // anonymous-user string.
            if(item.getAuthor()==null || "null".equalsIgnoreCase(item.getAuthor())){
                cache.pAuthor.setText(R.string.no_name_user);
            }else{
                cache.pAuthor.setText(item.getAuthor());
            }
            cache.pTime.setText(item.getDate());
            cache.pContent.setText(item.getComment());
            return convertView;
        }
    }

    private static class CacheItem {
        TextView pAuthor;
        TextView pTime;
        TextView pContent;
    }

    @Override
    public void SubmitPraiseSuccess(String msg) {
        // The new count is derived locally: a post at 4 shows 5, and storing it back on mCommunity
        // makes the next success show 6.
        int newCount = mCommunity.getPraiseCount() + 1;
        mCommunity.setPraiseCount(newCount);
        mTextGood.setText("" + newCount);
        Toast.makeText(CommunityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SubmitPraiseFailed(String msg) {
        Toast.makeText(CommunityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
