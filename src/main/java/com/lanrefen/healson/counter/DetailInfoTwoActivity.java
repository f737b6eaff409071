/*
 * Shows a ten-row list of body measurements taken from the current user's most recent body-fat
 * record. onCreate fills the list with labels and icons only, looks up the current user in the
 * database, shows a loading dialog and starts an asynchronous load through the loader. Each loader
 * callback closes the dialog. On success the first returned record is turned into display strings,
 * and the adapter is refreshed so every row gains its value. The arrays names, imgIds and datas
 * are read in parallel by row position.
 */
package com.lanrefen.healson.counter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.BodyAnalysisByPageLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 体脂分析的其他参数介绍
 *
 */
public class DetailInfoTwoActivity extends Activity implements BodyAnalysisByPageLoader.BodyAnalysisByPageLoadListener{
	private TextView tv_back;
	private UserBean userBean;
	private BaseAdapter adapter;
	private DBServer db;
    private NowUserBean nowUserBean;
	/**
	 * The adapter takes its row count from names.length and indexes imgIds and datas by the same
	 * position. All three arrays must therefore keep ten entries in the same order.
	 */
	private String[] names = { "生理年龄", "身体重量", "身体质量", "体脂肪率", "基础代谢",
			"内脏脂肪", "体水份率", "肌肉含量", "体型判断", "骨量" };
	private int[] imgIds = { R.drawable.base_btn_age,
			R.drawable.base_btn_weight, R.drawable.base_btn_bmi,
			R.drawable.base_btn_bodyfat, R.drawable.base_btn_basebody,
			R.drawable.base_btn_viscus, R.drawable.base_btn_water,
			R.drawable.base_btn_muscle, R.drawable.base_btn_somatotype,
			R.drawable.base_btn_skeleton };
	private ListView detailList = null;

	/**
	 * Stays null until a successful load, and getView checks it before setting any value text.
	 */
	private String[] datas = null;
	
	private BodyAnalysisByPageLoader mBAByPageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayrecord_element);
		
		MyApp.addActivity(this);
		
		tv_back = (TextView) findViewById(R.id.backup);
		tv_back.setVisibility(View.VISIBLE);
		
		detailList = (ListView) super.findViewById(R.id.datalist);
		adapter = new BodyInfoAdapter();
		detailList.setAdapter(adapter);
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		HealsonApplication application = (HealsonApplication) getApplication();
		// 获取当前用户
		userBean = HealsonApplication.getUser_2();
		
		db = new DBServer(this);
        // The user's database row is found by name, and its age, sex and FID are used below.
        nowUserBean = db.getUserNow(userBean.getName());
        nowUserBean.getUserInfo();
        
        mBAByPageLoader = new BodyAnalysisByPageLoader(this,this);
		showGetLastRecordLoading();
		
		// The last argument is FID parsed as an integer, or 0 when FID is empty, so FID must be
		// empty or numeric text.
		mBAByPageLoader.loadAssessByAsync(0, 1, userBean.getId(), !TextUtils.isEmpty(nowUserBean.getFID())?Integer.parseInt(nowUserBean.getFID()):0);
	}
	
	
	@Override
	public void LoadByPageSuccess(List<BodyFatRecordBean> beans) {
		dimissGetLastRecordLoading();
		// An empty list leaves the rows without values, and only the first record is used.
		if(beans.size()>0){
			BodyFatRecordBean lastRecord = beans.get(0);
			
			double bmi = Double.parseDouble(lastRecord.getBodyMass());
			// Body age is floor(age × 0.75 + |bmi − 22| × 3 + 0.5), which rounds to the nearest
			// year. For example, age 40 and bmi 25 give 30 + 9 + 0.5 = 39.5, which becomes 39.
			// SmallCounter uses the same formula.
			int iage =(int) Math.floor(nowUserBean.getAge()*0.75 + Math.abs(bmi-22)*3+0.5);
			String bodyStyle = BodyInfo.getBodyStyle(nowUserBean.getAge(), nowUserBean.getSex(), Float.parseFloat(lastRecord.getFatRate()), (float)bmi);
			// 添加数据
			datas = new String[] { String.valueOf(iage)+"岁", lastRecord.getWeight()+"kg", lastRecord.getBodyMass(),
					lastRecord.getFatRate()+"%", lastRecord.getcalorie()+"kcal", lastRecord.getVFL(),
					lastRecord.getBWC()+"%", lastRecord.getmuslemass()+"kg", bodyStyle,
					lastRecord.getbonemass()+"kg" };
			
			// Makes the ListView call getView again so the new datas values appear.
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void LoadByPageFailed() {
		dimissGetLastRecordLoading();
	}
	
	public class BodyInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row already holds its ViewHolder in its tag, so child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(DetailInfoTwoActivity.this,
						R.layout.record_detiel_three, null);

				holder = new ViewHolder();

				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.dataText = (TextView) convertView
						.findViewById(R.id.tv_data);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.iv_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imgView.setImageResource(imgIds[position]);

			Logger.getInstance().e(null, names[position]);
			holder.nameText.setText(names[position]);
			if (datas != null)
				holder.dataText.setText(datas[position]);

			return convertView;
		}

	}

	private static class ViewHolder {
		public TextView nameText;
		public TextView dataText;
		public ImageView imgView;

	}
	/**
	 * 显示获取数据进度条
	 */
	private CommonLoadDlg mGetLastRecordLoadDlg;

	private void showGetLastRecordLoading() {
		// The dialog is created lazily and reused for as long as it has not been dismissed.
		if (mGetLastRecordLoadDlg == null) {
			mGetLastRecordLoadDlg = new CommonLoadDlg(this);
			mGetLastRecordLoadDlg.setTitle(R.string.now_load);
		}
		mGetLastRecordLoadDlg.show();
	}

	/**
	 * 取消获取数据进度条
	 */
	private void dimissGetLastRecordLoading() {
		// Setting the field to null after dismissing means the next show builds a fresh dialog.
		if (mGetLastRecordLoadDlg != null && mGetLastRecordLoadDlg.isShowing()) {
			mGetLastRecordLoadDlg.dismiss();
			mGetLastRecordLoadDlg = null;
		}
	}
}
