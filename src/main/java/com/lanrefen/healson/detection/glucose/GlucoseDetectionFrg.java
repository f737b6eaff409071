/*
 * Base for glucose-entry fragments. It loads the "XTJCTJ" dictionary entries that back a row of
 * selectable measurement conditions, keeps the selected row index in checkedPos, and posts a
 * reading as form parameters to the upload endpoint. Subclasses pick the row from the current time
 * or from a stored code, call uploadData, and override uploadSuccess and unlock. unlock runs when
 * EnableHandler receives MSG_SAVE_UNLOCKED. After a successful upload, the cached archive URLs for
 * the user or relation are expired so the archive is fetched again.
 */
package com.lanrefen.healson.detection.glucose;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * 血糖数据检测Fragment基类
 */
public abstract class GlucoseDetectionFrg extends BaseFrg implements GlucoseCoditionViewHolder.ConditioinListener{
	protected UserCache user;
	protected RelationBean relation;
	protected UrlCacheServer cacheServer;
	
	/**
	 * Created on the first upload and reused for every later one.
	 */
	private Loader<EmptyRequest> uploadLoader;
	
	protected List<Dictionary> dictionaries;
	
	/**
	 * Index into dictionaries of the selected condition row, where -1 means none is selected yet.
	 * The same index picks the time window in beginTimes and endTimes.
	 */
	protected int checkedPos = -1;
	
	protected EnableHandler handler;
	protected static final int MSG_SAVE_UNLOCKED = 102;
	
	/**
	 * Seven parallel windows, one per row position: position i covers beginTimes[i] to
	 * endTimes[i], and the last window wraps to midnight. A row bound beyond position 6 would
	 * index past these arrays.
	 */
	protected String[] beginTimes = new String[]{"00:00","06:00","09:00","12:00","15:00","18:00","21:00"};
	protected String[] endTimes = new String[]{"06:00","09:00","12:00","15:00","18:00","21:00","00:00"};
	
	protected ConditionAdapter adapter;
	
	public GlucoseDetectionFrg(UserCache user, RelationBean relation, UrlCacheServer cacheServer) {
		this.user = user;
		this.relation = relation;
		this.cacheServer = cacheServer;
		
		// The no-argument Handler binds to the looper of the thread that constructs the fragment,
		// so delayed unlock messages are delivered there.
		handler = new EnableHandler(this);
		adapter = new ConditionAdapter();
	}

	@Override
	public void fillData() {
		// Must run before the adapter is bound or initCheckedPos(String) is called, since both
		// read dictionaries.
		dictionaries = DictServer.getInstance(getActivity()).queryByTitle("XTJCTJ");
	}
	
	protected void uploadData(BloodGlucoseSimpleBean glucoseBean,Device bindDevice) {
		uploadData(glucoseBean.getHavepill(), glucoseBean.getCondition(), glucoseBean.getGlucose(), glucoseBean.getCheck_date(),bindDevice);
	}
	
	protected void uploadData(String isPill,String condition,float glucose,String checkDate,Device bindDevice){
		if(uploadLoader == null){
			uploadLoader = new Loader<EmptyRequest>(){
				@Override
				public void onError(String errorMessage) {
					super.onError(errorMessage);
					dismissLoading();
					showToast(errorMessage);
				}

				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("保存成功！");
					
					//删除缓存数据，重新获取
					if(relation == null) {
						cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), 0, 0), "");
						cacheServer.ovdue(Url.getArchiveGlucoseUrl(Calendar.getInstance(), user.getId(), 0, 0), "");
					}else{
						cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), relation.getId(), relation.getFrelationuid()), "");
						cacheServer.ovdue(Url.getArchiveGlucoseUrl(Calendar.getInstance(), user.getId(), relation.getId(), relation.getFrelationuid()), "");
					}
					
					uploadSuccess();
				}
			};
		}
		
		String url = "https://www.api.example/admin/healthexam/bloodglucosedataupload";
		// Example: pill "tyes", condition code C, glucose 5.6, date D and a relation with id 3 and
		// frelationuid 7 give
		// "havepill=tyes&condition=C&glucose=5.6&check_date=D&fid=3&relationuid=7".
		StringBuilder params = new StringBuilder()
		.append("havepill=").append(isPill)
		.append("&condition=").append(condition)
		.append("&glucose=").append(glucose)
		.append("&check_date=").append(checkDate)
		.append(getFidAndRidParams());
		
		// deviceID is sent only when a bound device is passed.
		if(bindDevice != null){
			params.append("&deviceID=").append(bindDevice.getId());
		}

		uploadLoader.loadAssessByPostAsync(url, params.toString());
	}
	
	protected void uploadSuccess(){
		
	}
	
	protected void unlock(){
		
	}
	
	/**
	 * Returns null when neither radio button is checked, and callers treat that as a missing
	 * answer.
	 */
	protected String getPillCondition(RadioGroup pillGroup){
		int checkdId = pillGroup.getCheckedRadioButtonId();
    	String pill = null;
    	switch (checkdId) {
		case R.id.rb_no_pill:
			pill = "tnot";
			break;
		case R.id.rb_take_pill:
			pill = "tyes";
			break;
		}
    	
    	return pill;
	}
	
	/**
	 * Builds the owner suffix. It is empty for the user's own reading, "&fid=3" for relation id 3
	 * with frelationuid 0, and "&fid=3&relationuid=7" when frelationuid is 7.
	 */
	protected String getFidAndRidParams(){
		if(relation == null){
			return "";
		}else{
			if(relation.getFrelationuid() > 0){
				return "&fid=" + relation.getId() + "&relationuid=" + relation.getFrelationuid();
			}else{
				return "&fid=" + relation.getId();
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		// Rebinding every row lets each holder compare its position with the new checkedPos.
		this.checkedPos = position;
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * getTimeLevel always returns 0 to 6, so this always replaces checkedPos. Example: 13:45 gives
	 * hour 13, which is level 3, the 12:00 to 15:00 row.
	 */
	protected void initCheckedPos(Date nowDate){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		int checkPos = getTimeLevel(hour, minute, second);
		if(checkPos >= 0 && checkPos <= 6){
			this.checkedPos = checkPos;
		}
	}
	
	/**
	 * Leaves checkedPos unchanged when no entry has the code; the first match wins.
	 */
	protected void initCheckedPos(String codeNo){
		for(int i=0; i<dictionaries.size(); i++){
			Dictionary dict = dictionaries.get(i);
			if(dict.getCodeNo().equals(codeNo)){
				this.checkedPos = i;
				break;
			}
		}
	}
	
	/**
	 * Only the hour decides the level, and each branch covers the same window as beginTimes and
	 * endTimes at that index.
	 */
	private int getTimeLevel(int hour, int minute, int second) {
        int result = 0;

        // 凌晨
        if (hour >= 0 && hour < 6) {
            result = 0;
        }
        // 早餐
        else if (hour >= 6 && hour < 9) {
            result = 1;
        }
        // 上午
        else if (hour >= 9 && hour < 12) {
            result = 2;
        }
        // 午餐
        else if (hour >= 12 && hour < 15) {
            result = 3;
        }
        // 下午
        else if (hour >= 15 && hour < 18) {
            result = 4;
        }
        // 晚餐
        else if (hour >= 18 && hour < 21) {
            result = 5;
        }

        // 夜晚
        else if (hour >= 21 && hour <= 23) {
            result = 6;
        }

        return result;
    }
	
	protected class ConditionAdapter extends RecyclerView.Adapter<GlucoseCoditionViewHolder>{
		
		/**
		 * Passed to every holder on bind. setItemClickable rebinds all rows so a change shows at
		 * once.
		 */
		private boolean itemClickable = true;
		
		@Override
		public int getItemCount() {
			return dictionaries.size();
		}

		@Override
		public void onBindViewHolder(GlucoseCoditionViewHolder holder, int pos) {
			Dictionary dict = dictionaries.get(pos);
			
			holder.setData(itemClickable, checkedPos, beginTimes[pos],endTimes[pos], dict.getCodeName());
		}
		
		public void setItemClickable(boolean itemClickable){
			this.itemClickable = itemClickable;
			notifyDataSetChanged();
		}

		@Override
		public GlucoseCoditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_glucose_condition, parent, false);
			GlucoseCoditionViewHolder holder = new GlucoseCoditionViewHolder(contentView);
			// Every holder reports taps to the enclosing fragment's onItemClick.
			holder.setConditionListener(GlucoseDetectionFrg.this);
			return holder;
		}
		
	}
	
	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep a
	 * closed fragment alive. If the fragment has been collected, the message is dropped.
	 */
	protected static class EnableHandler extends Handler{
		private WeakReference<GlucoseDetectionFrg> frgWrf;
		
		public EnableHandler(GlucoseDetectionFrg frg) {
			frgWrf = new WeakReference<GlucoseDetectionFrg>(frg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			GlucoseDetectionFrg frg = frgWrf.get();
			if(frg == null) return;
			
			switch (msg.what) {
			case MSG_SAVE_UNLOCKED:
				frg.unlock();
				break;
			}
		}
		
	}

}
