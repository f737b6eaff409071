/*
 * Shows one community post received in the launching Intent, loads its comments into a ListView,
 * and lets the user post a comment or a praise. The activity is the listener for three loaders:
 * CommentsLoader reports through LoadSuccess/LoadFailed, SubmitCommentLoader through
 * SubmitCommentSuccess/SubmitCommentFailed, and SubmitPraiseLoader through
 * SubmitPraiseSuccess/SubmitPraiseFailed. The comment list and its adapter are created by
 * whichever callback needs them first, and both the load path and the submit path update them
 * afterwards. The post body and picture go in a list header built in onCreate.
 */
package com.lanrefen.healson;

import android.annotation.SuppressLint;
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

import com.lanrefen.healson.bbs.CommunityDetailTitleHolder;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommunityDetailTwoActivity extends BaseActivity implements CommentsLoader.AssessLoadListener, SubmitCommentLoader.SubmitCommentListener, SubmitPraiseLoader.SubmitPraiseListener {
	
	private Button mBtnPj, mBtnShare;
	private LoadingLayout mLoadingView;
	private LinearLayout mEmptyView;
	private ListView mListView;
	private Context mContext;
	
	private LinkedList<Comment> mAssessList;
	private DataAdapter mDataAdapter;
	private CommentsLoader mAssessLoader;
	
	/**
	 * Read from the "eentry" Intent extra; onCreate dereferences it straight away, so the
	 * launching Intent must carry it.
	 */
	private Community mCommunity;// 传进来的社区帖子

	/**
	 * Text of the most recent submitted comment, kept so SubmitCommentSuccess can build the local
	 * entry; a later submit overwrites it.
	 */
	private String mCommtext; // 提交的评论
	private CommonLoadDlg mLoadDlg; // 加载动画

	private int mTopicid; // 帖子id

	/**
	 * Timestamp sent with the most recent comment, reused for the locally inserted entry so the
	 * list shows the same time that was submitted.
	 */
	private String msubmitCommentDate;
	// 图片加载库
	private DisplayImageOptions options;
	private HealsonImgLoaderListener mImgListener;
	private ImageView mImgView;
	
	private TextView mTextGood;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_community_detail_two);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		
		mBtnPj = (Button) findViewById(R.id.btn_pj);
		mBtnShare = (Button) findViewById(R.id.btn_pshare);
		mEmptyView = (LinearLayout) findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.list);
		mTextGood = (TextView) findViewById(R.id.cgood);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		
		mCommunity = this.getIntent().getParcelableExtra(
				"eentry");
		TextView ctimeView = (TextView) findViewById(R.id.ctime);
		TextView contentView = (TextView) findViewById(R.id.ccontent);
		TextView titleView = (TextView) findViewById(R.id.ctitle);
		// The count is written only when positive, so a count of zero leaves whatever text the
		// layout gives the view.
		int goocount = mCommunity.getPraiseCount();
		if (goocount > 0) {
			mTextGood.setText(goocount+"");
		}
		mTopicid = mCommunity.getTopicID();
		ctimeView.setText(mCommunity.getPublishDate());
		titleView.setText(mCommunity.getTitle());
		
		
        mBtnPj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showCommentDlg();
				
			}
		});
		mBtnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//加上分享代码
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		
		//点赞
				 submitPraiseLoader = new SubmitPraiseLoader(this, this);
				mTextGood.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Each tap sends a request stamped with the current time; only the success
						// callback changes the displayed count.
						submitPraiseLoader.loadSubmitPraiseByAsync(mCommunity.getTopicID(),mCommunity.getAuthor(), getNowTime());
					}
				});
		
		
		// Comments load asynchronously; the empty view stays hidden and the loading view stays
		// visible until a Load callback runs.
		mAssessLoader = new CommentsLoader(mContext, this);
		mAssessLoader.loadAssessByAsync(mTopicid);
		
		CommunityDetailTitleHolder holder = new CommunityDetailTitleHolder();
		mListView.addHeaderView(holder.getContentView());
		holder.setData(new String[] {mCommunity.getContent(), mCommunity.getPicUrl()});
	}
	
	/**
	 * Formats the current device time as year-month-day, then 24-hour hour:minute:second, with the
	 * parts zero-padded.
	 */
	private String getNowTime()
	{
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date curDate = new Date();
			return format.format(curDate);
		
	}
	
	private void showCommentDlg() {
		final CommentDlg cdlg = new CommentDlg(mContext);
		cdlg.setOkButton(R.string.confirm, new CommentDlg.OnCommBtnClickListener() {

			@Override
			public void onClick(CommentDlg dlg) {
				// Empty text is rejected before the network check, and both early returns come
				// before dismiss, so the dialog stays open for the user to retry.
				mCommtext = cdlg.getMessage();
				if (TextUtils.isEmpty(mCommtext)) {
					Toast.makeText(mContext, R.string.comment_null,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!HttpOperation.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				SubmitCommentLoader submit = new SubmitCommentLoader(
						mContext, CommunityDetailTwoActivity.this);
				// The timestamp is formatted here and kept in a field so the success callback can
				// show the same value that was sent.
				long ongDate = System.currentTimeMillis();
				SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				msubmitCommentDate = sdm.format(new Date(ongDate));
				// The loading dialog is shown before the async submit; each Submit callback hides
				// it.
				showLoading();
				submit.loadSubmitCommentByAsync(mTopicid,mCommtext,Config.getInstance(getApplicationContext()).getUsrName(), msubmitCommentDate);
				dlg.dismiss();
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
		// A null or empty result counts as no comments and shows the empty view.
		if (assesss != null && assesss.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			if (mAssessList == null) {
				mAssessList = new LinkedList<Comment>(assesss);
			} else {
				// New results are appended after existing entries, such as a comment posted before
				// this load returned.
				mAssessList.addAll(assesss);
			}
			if (mDataAdapter == null) {
				mDataAdapter = new DataAdapter();
				mListView.setAdapter(mDataAdapter);
			} else {
				mDataAdapter.notifyDataSetChanged();
			}
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void LoadFailed() {
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, R.string.load_failed, Toast.LENGTH_SHORT)
				.show();
	}

	// 显示加载框
	private void showLoading() {
		// The dialog is built lazily; dimissLoading clears the field, so the next call builds a
		// fresh one.
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_pl);
		}
		mLoadDlg.show();
	}

	// 隐藏加载框
	private void dimissLoading() {
		// When no dialog is showing, this does nothing, which lets onDestroy and both Submit
		// callbacks call it in any order.
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	@Override
	public void SubmitCommentSuccess() {
		dimissLoading();
		// The entry is built from the stored text, the stored date and the configured user name.
		// It goes at the head of the list, so the newest comment shows first without reloading.
		Comment comment = new Comment();
		comment.setAuthor(Config.getInstance(mContext).getUsrName());
		comment.setComment(mCommtext);
		comment.setDate(msubmitCommentDate);
		if (mAssessList == null) {
			mAssessList = new LinkedList<Comment>();
		}
		mAssessList.addFirst(comment);
		// No adapter yet means no load has delivered comments, so this path also hides the empty
		// and loading views.
		if (mDataAdapter == null) {
			mDataAdapter = new DataAdapter();
			mListView.setAdapter(mDataAdapter);
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
		} else {
			mDataAdapter.notifyDataSetChanged();
		}
		Toast.makeText(mContext, R.string.comment_ok,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitCommentFailed() {
			dimissLoading();
			Toast.makeText(mContext, R.string.comment_failed,
					Toast.LENGTH_SHORT).show();
	}
	

	@Override
	protected void onDestroy() {
		dimissLoading();
		
		if (isGoodChanged) {
		// Uses the application context and no listener because no result is handled once the
		// activity is gone.
		SubmitPraiseLoader pLoader = new SubmitPraiseLoader(this.getApplicationContext(),null);
		 pLoader.loadSubmitPraiseByAsync(mCommunity.getTopicID(),
		    		Config.getInstance(getApplicationContext()).getUsrName(),"2014-11-29");
		}
		super.onDestroy();
	}

	/**
	 * View holder kept in each row's tag so recycled rows skip findViewById.
	 */
	private static class CacheItem {
		private TextView pAuthor, pContent, pTime;
	}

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

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup root) {
			View view = convertView;
			CacheItem cache;
			// A null convertView means no row is available for reuse, so one is inflated and its
			// holder attached.
			if (view == null) {
				view = View.inflate(mContext, R.layout.layout_pj_item, null);
				cache = new CacheItem();
				cache.pContent = (TextView) view.findViewById(R.id.tcontent);
				cache.pAuthor = (TextView) view.findViewById(R.id.tauthor);
				cache.pTime = (TextView) view.findViewById(R.id.ttime);
				view.setTag(cache);
			} else {
				cache = (CacheItem) view.getTag();
			}
			Comment item = getItem(position);
			// A null author or the literal text "null", in any letter case, shows the anonymous
			// placeholder string.
			if (item.getAuthor() != null && !"null".equalsIgnoreCase(item.getAuthor())) {
				cache.pAuthor.setText(item.getAuthor());
			} else {
				cache.pAuthor.setText(R.string.no_name_user);
			}
			cache.pTime.setText(item.getDate());
			cache.pContent.setText(item.getComment());
			
			return view;
		}
	}
	private boolean isGoodChanged = false;
	//点赞
    private SubmitPraiseLoader submitPraiseLoader;
	@Override
	public void SubmitPraiseSuccess(String msg) {
		// Adds one to the locally held count; for example 4 becomes 5 and is shown, without
		// reading a count from the server.
		int newCount = mCommunity.getPraiseCount() + 1;
		mCommunity.setPraiseCount(newCount);
		mTextGood.setText(newCount + "");
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitPraiseFailed(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
