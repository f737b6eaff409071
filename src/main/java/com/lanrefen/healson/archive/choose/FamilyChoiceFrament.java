/*
 * Shows a list whose first row is the logged-in user and whose later rows are that user's family
 * members, and hands the chosen person back to the hosting activity. A tap puts that person's
 * details into the result intent, sets the result CHOOSE_FAMILY_RESULT and finishes the activity.
 * A long press opens a menu: for a member, edit, delete or follow; for the user, edit only.
 * checkFid marks the selected row, with 0 meaning the user, and every row is drawn from the shared
 * user, families and checkFid fields. Delete and follow post form requests through a Loader whose
 * callbacks hide the loading state and show a toast.
 */
package com.lanrefen.healson.archive.choose;

import android.app.AlertDialog;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.Constant;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.more.info.UserInfoActivity;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.util.List;

public class FamilyChoiceFrament extends BaseFrg implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	/**
	 * Id of the highlighted person, 0 for the user. getView compares it with each member's id, and
	 * a successful delete of that member resets it to 0.
	 */
	private int checkFid;
	private UserCache user;
	/**
	 * Member at index i is shown at list position i + 1, because position 0 is the user.
	 */
	private List<RelationBean> families;
	private FamilyAdapter adapter;
	private List<Dictionary> familyDicts;
	private List<Dictionary> levelDicts;

	private Loader<EmptyRequest> delLoader;

	/**
	 * Leaves user and families null, so the adapter reports 0 rows until setUser and setRelations
	 * supply both.
	 */
	public FamilyChoiceFrament() {
	}
			
	/**
	 * Keeps the given list references as they are; fid becomes the initially highlighted row.
	 */
	public FamilyChoiceFrament(UserCache user, int fid, List<RelationBean> families, List<Dictionary> familyDicts, List<Dictionary> levelDicts) {
		this.user = user;
		this.checkFid = fid;
		this.families = families;
		this.familyDicts = familyDicts;
		this.levelDicts = levelDicts;
	}
	@Override
	public int getViewLayoutId() {
		return 0;
	}

	@Override
	public View getViewLayout(LayoutInflater inflater, ViewGroup container) {

		// The list is built in code rather than from a layout. The adapter is created here, so
		// onResume, setRelations and setUser all depend on this method having run first.
		listView = new ListView(CtxUtils.getCtx());
		adapter = new FamilyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return listView;
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void fillData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row from the current user, families and checkFid.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Position p > 0 maps to families.get(p - 1); for example, position 3 reads index 2.
		if(position != 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final RelationBean info = families.get(position - 1);
			builder.setTitle(info.getFusername());
			// Menu indexes 0, 1 and 2 are edit, delete and follow, in that order, and onClick
			// dispatches on them.
			builder.setItems(new String[]{"修改", "删除", "关注"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0)
					{
						Intent intent = new Intent(getActivity(), UpdateFamilyActivity.class);
						// The member is looked up again at click time, so the row at that index in
						// the current list is the one used.
						RelationBean info = families.get(position - 1);
						intent.putExtra("name", info.getFusername());
						intent.putExtra("sex", info.getFusersex());
						intent.putExtra("birthday", info.getFuserbrithday());
						intent.putExtra("level", info.getFuserlevel());
						intent.putExtra("height", info.getFuserheight());
						intent.putExtra("realtion", info.getRelationtype());
						intent.putExtra("rid", info.getFrelationuid());
						intent.putExtra("fid", info.getId());
						
						// Started through the activity, so the result reaches the activity's
						// onActivityResult rather than this fragment.
						getActivity().startActivityForResult(intent, FamilyChoiceActivity.UPDATE_FAMILY_REUQEST);
					}else if(which == 1){
						dialog.dismiss();
						RelationBean info = families.get(position - 1);
						showDeleteDialog(info);
					}else if(which == 2){
						RelationBean info = families.get(position - 1);
						showConnectionDialog(info.getId());
					}
					
					
				}
			});
			builder.show();
		} else
		{
			// The user's own row offers only an edit item, which opens the user info screen with
			// the same request code.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(user.getShowName());
			builder.setItems(new String[]{"修改"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent  = new Intent(getActivity(), UserInfoActivity.class);
	            	getActivity().startActivityForResult(intent, FamilyChoiceActivity.UPDATE_FAMILY_REUQEST);
				}
			});
			builder.show();
		}
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	

	/**
	 * 关注提示
	 * @param fid
	 */
	private void showConnectionDialog(final int fid) {
		// The dialog uses its own layout buttons instead of builder buttons, so each listener has
		// to dismiss it by hand.
		AlertDialog.Builder aDBuilder = new AlertDialog.Builder(getActivity());
		// 自定义布局对话框
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guanlianqiqing, null);
		
		aDBuilder.setView(mView);
		final EditText mPhoneEt = (EditText) mView.findViewById(R.id.dialog_qinqing_phone_et);
		final EditText mLiuYanEt = (EditText) mView.findViewById(R.id.dialog_qinqing_liuyan_et);
		Button mDialogSureTv = (Button) mView.findViewById(R.id.dialog_qinqing_sure_tv);
		Button mDialogCancleTv = (Button) mView.findViewById(R.id.dialog_qinqing_cancle_tv);
		final AlertDialog mDialog = aDBuilder.create();
		mDialogCancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});

		mDialogSureTv.setOnClickListener(new View.OnClickListener() {// 确定

					@Override
					public void onClick(View v) {
						// Checks run in order: empty, length not 11, equal to the logged-in
						// username, pattern mismatch. The first failure shows a toast and returns;
						// for example, a 10-digit number stops at the length check.
						String phone = mPhoneEt.getText().toString().trim();// 手机号
						String msg = mLiuYanEt.getText().toString().trim();// 留言

						if (phone.length() == 0) {
							showToast("手机号不能为空！");
							return;
						}
						if (phone.length() != 11) {
							showToast("手机号为11位！");
							return;
						}
						if(phone.equals(Constant.USERNAME)){
							showToast("亲情号码不能是本人手机号！");
							return;
						}
						boolean isphone = PatternUtil.patternPhoneNumber(phone);
						if(!isphone){
							showToast("请填入正确的手机号！");
							return;
						}
				
						// 确定处理
						connectPhone(mDialog,fid,phone,msg);

					}
				});
		mDialog.show();
	}
	/**
	 * Holds the follow request's loader; each call to connectPhone replaces it.
	 */
	private Loader<EmptyRequest> careLoader;
	private void connectPhone(final AlertDialog dialog, int fid, String phone, String msg) {
		showLoading();
		careLoader = new Loader<EmptyRequest>(){
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("关注请求发送成功");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};

		String url = "https://www.healthservice.example/admin" + GloableValue.URL_ADD_QINGQIN_PHONE;

		StringBuilder params = new StringBuilder();
		params.append("id=" + fid);
		params.append("&username=" + phone);
		// Only the message is URI-encoded; id is a number and the phone number has already passed
		// the digit checks.
		params.append("&message=" + Uri.encode(msg));
		// Reads no cache, writes no cache and requires a logged-in session.
		LoadConfig config = LoadConfig.getInstance()
				.setCache(false)
				.setCacheResult(false)
				.setCheckLogin(true)
				.setSaveCache(false);
		
		showLoading();
		careLoader.loadAssessByPostAsync(url, params.toString(), getActivity(), config);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		
		// The user's row sends fid 0 and no rid, so a receiver that defaults rid to 0 gets 0.
		// Height is cast to int before becoming a string, which drops any fraction.
		if(position == 0){
			intent.putExtra("fid", 0);
			intent.putExtra("name", user.getShowName());
			intent.putExtra("birthday", user.getBrithday());
			intent.putExtra("height", (int) user.getHeight() +"");
			intent.putExtra("createDate", user.getCreateDate());
			intent.putExtra("sex", user.getSex() +"");
			
		}else{
			RelationBean info = families.get(position - 1);
			intent.putExtra("rid", info.getFrelationuid());
			intent.putExtra("fid", info.getId());
			intent.putExtra("name", info.getFusername());
			intent.putExtra("birthday", info.getFuserbrithday());
			intent.putExtra("height", (int) info.getFuserheight() +"");
			intent.putExtra("createDate", info.getOperateDate());
			intent.putExtra("sex", info.getFusersex() +"");
		}
		// HealthArchiveFragment reads these extras when it receives CHOOSE_FAMILY_RESULT.
		getActivity().setResult(FamilyChoiceActivity.CHOOSE_FAMILY_RESULT, intent);
		getActivity().finish();
	}
	
	private class FamilyAdapter extends BaseAdapter{

		// 第一行是用户本人，其后是家庭成员
		@Override
		public int getCount() {
			// Reports 0 rows when either source is missing, otherwise members plus the user row;
			// for example, 2 members give 3 rows.
			return families == null || user == null ? 0 : families.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the UserCache at position 0 and a RelationBean everywhere else.
			return position == 0 ? user : families.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret;
			ViewHolder holder;
			final RelationBean info;
			// A new row is inflated only when no recycled view is offered; its child views are
			// cached in a ViewHolder on the row's tag.
			if(convertView == null){
				ret=CtxUtils.inflate(R.layout.item_family_choice);
				holder = new ViewHolder();
				holder.careText = (TextView) ret.findViewById(R.id.tv_care);
				holder.nameText = (TextView) ret.findViewById(R.id.tv_name);
				holder.ageText = (TextView) ret.findViewById(R.id.tv_age);
				holder.hgtText = (TextView) ret.findViewById(R.id.tv_height);
				holder.ralText = (TextView) ret.findViewById(R.id.tv_relation);
				holder.sexText = (TextView) ret.findViewById(R.id.tv_sex);
				holder.contentLayout = (RelativeLayout) ret.findViewById(R.id.rl_content);
				holder.checkImage = (ImageView) ret.findViewById(R.id.iv_icon_user_now);
				ret.setTag(holder);
			}else{
				ret = convertView;
				holder = (ViewHolder) ret.getTag();
			}
			// Resets the highlight first, because a recycled row may still carry the selection
			// from the position it showed before.
			holder.contentLayout.setBackgroundResource(R.drawable.archive_user_choice_normal_bg);
			holder.checkImage.setVisibility(View.GONE);
			if(position == 0){
				holder.nameText.setText(user.getShowName());
				holder.ageText.setText(CalendarUtils.countAge(user.getBrithday()) +"岁");
				holder.hgtText.setText((int)user.getHeight() +"cm");
				// A sex code of 1 shows 女; any other value shows 男.
				String sex = 1 == user.getSex() ? "女" :  "男"; 
				// The follow label is hidden on the user's own row because only members can be
				// followed.
				holder.careText.setVisibility(View.GONE);
				holder.sexText.setText(sex);
				holder.ralText.setText("本人");
				if(checkFid == 0){
					holder.contentLayout.setBackgroundResource(R.drawable.archive_user_choice_bg);
					holder.checkImage.setVisibility(View.VISIBLE);
				}
			} else
			{
				info = families.get(position - 1);
				holder.nameText.setText(info.getFusername());
				holder.ageText.setText(CalendarUtils.countAge(info.getFuserbrithday()) +"岁");
				holder.hgtText.setText((int) info.getFuserheight() +"cm");
				holder.careText.setVisibility(View.VISIBLE);
				String sex = 1 == info.getFusersex() ? "女" :  "男"; 
				holder.sexText.setText(sex);
				// Relation text comes from familyDicts and is blank when no code matches.
				holder.ralText.setText(getCodeName(info.getRelationtype(), familyDicts));
				if(checkFid == info.getId()){
					holder.contentLayout.setBackgroundResource(R.drawable.archive_user_choice_bg);
					holder.checkImage.setVisibility(View.VISIBLE);
				}
				// The listener is set on every bind so that it captures the member currently at
				// this position.
				holder.careText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						showConnectionDialog(info.getId());
					}
				});
			}
			return ret;
		}
	}
	
	private static class ViewHolder{
		private TextView nameText;
		private TextView ageText;
		private TextView hgtText;
		private TextView careText;
		private TextView sexText;
		private TextView ralText;
		private RelativeLayout contentLayout;
		private ImageView checkImage;
		
	}
	
	/**
	 * Scans the list in order and returns the name of the first entry whose code matches, ignoring
	 * case. Returns "" when the list is null or nothing matches.
	 */
	private String getCodeName(String codeNo, List<Dictionary> list){
		String ret = "";
		if(list == null){
			return ret;
		}
		for(Dictionary dic : list){
			if(dic.getCodeNo().equalsIgnoreCase(codeNo)){
				ret = dic.getCodeName();
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Sets the result back to the user (fid 0) without finishing, so the archive shows the user
	 * when this screen closes.
	 */
	private void deleteUserSucess() {
		Intent intent = new Intent();
		
		
			intent.putExtra("fid", 0);
			intent.putExtra("name", user.getShowName());
			intent.putExtra("birthday", user.getBrithday());
			intent.putExtra("height", user.getHeight() +"");
			intent.putExtra("createDate", user.getCreateDate());
			intent.putExtra("sex", user.getSex() +"");
			
		
		getActivity().setResult(FamilyChoiceActivity.CHOOSE_FAMILY_RESULT, intent);
	}
	
	/**
	 * Replaces the member list and redraws; this needs getViewLayout to have created the adapter
	 * already.
	 */
	public void setRelations(List<RelationBean> relations){
		families = relations;
		adapter.notifyDataSetChanged();
	}
	public void setUser(UserCache user){
		this.user = user;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks for confirmation, then posts the member id to the delete endpoint.
	 */
	private void showDeleteDialog(final RelationBean info){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除");
        builder.setMessage("确认删除家庭成员:"+info.getFusername()+"?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	showLoading();
            	delLoader = new Loader<EmptyRequest>(){

					@Override
					public void onSuccess(EmptyRequest bean) {
						super.onSuccess(bean);
						showToast("删除成功");
						dismissLoading();
						// If the deleted member was the highlighted one, the highlight falls back
						// to the user.
						if(checkFid == info.getId()){
							checkFid = 0;
						}
						((FamilyChoiceActivity)getActivity()).loadFamilyUsers();
						deleteUserSucess();
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						dismissLoading();
						showToast(error);
					}
            		
            	};
            	
            	String url = "http://www.healthservice.example/admin/familyhealth/deleteMember/";
            	// This local builder shadows the dialog builder and collects only the id
            	// parameter.
            	StringBuilder builder = new StringBuilder();
            	builder.append("id=" + info.getId());
            	showLoading();
            	// Caching is not switched off here, unlike the follow request; the config only
            	// checks login and skips saving the cache.
            	LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setSaveCache(false);
            	delLoader.loadAssessByPostAsync(url, builder.toString(), getActivity(), config);
            }
        });
        builder.show();
	}
}
