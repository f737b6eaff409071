/*
 * Shows one community topic, passed in the intent extra "eentry", with its title, date and praise
 * count, and a list header holding its content and picture. Below that is a list of comments
 * loaded asynchronously by topic ID. Loaded comments are appended to mAssessList, which
 * DataAdapter renders. A comment typed in the dialog is sent through SubmitCommentLoader and, on
 * success, inserted at the top of the same list, built from the text and timestamp saved in
 * fields. Tapping the praise count sends a praise request, and its success callback raises the
 * local count by one.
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
import com.lanrefen.healson.db.user.UserCache;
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

public class CommunityDetailTwoActivity extends BaseActivity implements
		CommentsLoader.AssessLoadListener, SubmitCommentLoader.SubmitCommentListener,SubmitPraiseLoader.SubmitPraiseListener {

	private Community mCommunity;

	private CommentsLoader mAssessLoader;
	/**
	 * Backing list for DataAdapter. Server-loaded comments go at the end and locally submitted
	 * ones at the front, so the adapter must be notified after each change.
	 */
	private LinkedList<Comment> mAssessList;
	private DataAdapter mDataAdapter;
	private LinearLayout mEmptyView;
	private LoadingLayout mLoadingView;
private TextView mTextGood;
	private Button mBtnPj;
	private Button mBtnShare;

	private ListView mListView;

	private Context mContext;

	private UserCache user;
	private int mTopicid;
	/**
	 * Text and timestamp of the comment being submitted. They are saved when OK is pressed in the
	 * dialog and read back in SubmitCommentSuccess to build the local Comment.
	 */
	private String mCommtext;
	private CommonLoadDlg mLoadDlg;
	private String msubmitCommentDate;
	private DisplayImageOptions options;
	private HealsonImgLoaderListener mImgListener;
	private ImageView mImgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		user = getNowUser();

		setContentView(R.layout.activity_community_detail_two);

		setActivityTitle(R.string.pdetail);
		registerBackBtn();

		mBtnPj = (Button) findViewById(R.id.btn_pj);
		mBtnShare = (Button) findViewById(R.id.btn_pshare);
		mEmptyView = (LinearLayout) findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.list);
		mTextGood=(TextView)findViewById(R.id.cgood);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);

		// The Community is required, because the lines below dereference it directly. Starting
		// this screen without the "eentry" parcelable fails at the first use.
		mCommunity = getIntent().getParcelableExtra("eentry");
		
		TextView timeView = (TextView) findViewById(R.id.ctime);
		TextView view = (TextView) findViewById(R.id.ccontent);
		TextView titleView = (TextView) findViewById(R.id.ctitle);

		int goocount=mCommunity.getPraiseCount();
		// A zero count leaves the layout's own text in place; only positive counts are written.
		if(goocount>0)
		{
			mTextGood.setText(""+goocount);
		}
		
		mTopicid = mCommunity.getTopicID();
		
		timeView.setText(mCommunity.getPublishDate());
		titleView.setText(mCommunity.getTitle());

		mBtnPj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommentDlg();
			}

		});
		
		mBtnShare.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent sendIntent = new Intent();
				 sendIntent.setAction(Intent.ACTION_SEND);
				 sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
				 sendIntent.setType("text/plain");
				 startActivity(sendIntent);
			}
			
		});
		
		// Created once, so repeated taps on the count reuse one loader. Each tap sends the topic
		// ID, the user's display name and the current time.
		submitPraiseLoader = new SubmitPraiseLoader(this, this);

		mTextGood.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submitPraiseLoader.loadSubmitPraiseByAsync(mCommunity.getTopicID(), user.getShowName(),getNowTime());				
			}
			
		});
		
		mAssessLoader = new CommentsLoader(mContext, this);
		mAssessLoader.loadAssessByAsync(mTopicid);
		
		// The header is added before setAdapter below, the order ListView needs on older platform
		// versions. It receives the content and the picture URL as a two-element array.
		CommunityDetailTitleHolder holder = new CommunityDetailTitleHolder();
		mListView.addHeaderView(holder.getContentView());
		holder.setData(new String[] { mCommunity.getContent(), mCommunity.getPicUrl() });

		mAssessList = new LinkedList<Comment>();

		mDataAdapter = new DataAdapter();
		mListView.setAdapter(mDataAdapter);

	}
	
	/**
	 * Local time as year-month-day hour:minute:second, the same pattern used for comment
	 * timestamps; a new formatter is built on each call.
	 */
	private String getNowTime() {
		SimpleDateFormat ft;    
		ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		return ft.format(new Date());
		}

	/**
	 * Builds a fresh dialog on each call. OK rejects empty text with a toast and keeps the dialog
	 * open, and refuses when no network is available. Otherwise it records the text and timestamp,
	 * shows the loading indicator and submits; dismissLoading in the result callbacks closes that
	 * indicator.
	 */
	private void showCommentDlg() {
		CommentDlg cdlg = new CommentDlg(mContext);
		cdlg.setOkButton(R.string.confirm,
				new CommentDlg.OnCommBtnClickListener() {

					@Override
					public void onClick(CommentDlg dlg) {
						mCommtext = cdlg.getMessage();
						if (TextUtils.isEmpty(mCommtext)) {
							Toast.makeText(mContext, R.string.comment_null,
									Toast.LENGTH_SHORT).show();
						} else if (HttpOperation
								.isNetworkAvailable(mContext)) {

							SubmitCommentLoader submit = new SubmitCommentLoader(
									mContext,
									CommunityDetailTwoActivity.this);
							long ongDate = System.currentTimeMillis();
							SimpleDateFormat sdm = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							msubmitCommentDate = sdm.format(new Date(ongDate));
							showLoading();
							submit.loadSubmitCommentByAsync(mTopicid,
									mCommtext, user.getShowName(),
									msubmitCommentDate);
							dlg.dismiss();
						} else {
							Toast.makeText(mContext, R.string.no_net,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		cdlg.setCancelButton(R.string.cancel,
				new CommentDlg.OnCommBtnClickListener() {

					@Override
					public void onClick(CommentDlg dlg) {
						dlg.dismiss();
					}
				});
		cdlg.show();

	}

	/**
	 * Appends each non-empty batch and refreshes the adapter, or creates it if absent. A null or
	 * empty batch shows the empty view, even if comments are already listed.
	 */
	@Override
	public void LoadSuccess(List<Comment> assesss) {
		if (assesss != null && assesss.size() > 0) {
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

	/**
	 * Builds the new comment locally from the saved author, text and date instead of reloading,
	 * and puts it first so it shows at the top. The empty and loading views are hidden only in the
	 * branch that creates the adapter.
	 */
	@Override
	public void SubmitCommentSuccess() {
		dismissLoading();
		Comment comment = new Comment();
		comment.setAuthor(user.getShowName());
		comment.setComment(mCommtext);
		comment.setDate(msubmitCommentDate);
		if (mAssessList == null) {
			mAssessList = new LinkedList<Comment>();
		}
		mAssessList.addFirst(comment);
		if (mDataAdapter == null) {
			mDataAdapter = new DataAdapter();
			mListView.setAdapter(mDataAdapter);
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
		} else {
			mDataAdapter.notifyDataSetChanged();
		}
		Toast.makeText(mContext, R.string.comment_ok, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void SubmitCommentFailed() {
		dismissLoading();
		Toast.makeText(mContext, R.string.comment_failed, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
		
	}


	/**
	 * View holder stored as the row's tag, so recycled rows skip findViewById.
	 */
	private static class CacheItem {
		TextView pContent;
		TextView pAuthor;
		TextView pTime;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CacheItem cache = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_pj_item,
						null);
				cache = new CacheItem();
				cache.pContent = (TextView) convertView
						.findViewById(R.id.tcontent);
				cache.pAuthor = (TextView) convertView
						.findViewById(R.id.tauthor);
				cache.pTime = (TextView) convertView.findViewById(R.id.ttime);
				convertView.setTag(cache);
			} else {
				cache = (CacheItem) convertView.getTag();
			}
			Comment item = getItem(position);
			// An author that is null, or the literal text "null" in any case such as "NULL", is
			// shown as the anonymous-user string.
			if (item.getAuthor() == null  || "null".equalsIgnoreCase(item.getAuthor())) {
				cache.pAuthor.setText(R.string.no_name_user);
			} else {
				cache.pAuthor.setText(item.getAuthor());
			}
			cache.pTime.setText(item.getDate());
			cache.pContent.setText(item.getComment());

			return convertView;
		}

	}


	
	private boolean isGoodChanged=false;
	private SubmitPraiseLoader submitPraiseLoader;

	@Override
	public void SubmitPraiseSuccess(String msg) {
		// Adds one to the locally held count rather than reading a value back. From zero the label
		// becomes "1", although onCreate never wrote the zero.
		int newCount=mCommunity.getPraiseCount()+1;
		mCommunity.setPraiseCount(newCount);
		mTextGood.setText(""+newCount);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitPraiseFailed(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	
}
