/*
 * Runs a stopwatch with tenths of a second and lap records. SportThread is posted to SportHandler
 * every 100 ms while isStop is false, and each run advances ms. Each rollover of ms sends a
 * message, and the handler advances second and min and updates their text views. The start button
 * toggles running and appends a lap row when stopping. The lap button appends a row without
 * stopping, and reset zeroes the counters and removes all rows.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

public class SportLibActivity extends Activity implements View.OnClickListener{

	Button btnStart;
	Button btnReset;
	SportThread runSport;
	
	TextView tvSecond;//秒
	TextView tvMin;//分
	TextView tvMSecond;//毫秒

	LinearLayout llCycleRecord;//运动圈数
	Button btnCycle;
	
	/**
	 * Shared by the buttons and SportThread. Setting it to true ends the 100 ms reposting at the
	 * next run.
	 */
	boolean isStop=true;
	SportHandler handle;
	int second=0;
	int min=0;
	int ms=0;
	int cycleNo = 0;
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sport_lib);
		MyApp.addActivity(this);
		findView();
		initView();
		setListener();
	}
	
	@Override
	protected void onDestroy() {
		// Ends the chain and drops queued ticks and second messages, so nothing touches the views
		// after destroy.
		isStop=true;
		if(handle!=null)handle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void findView(){
		btnStart=(Button)findViewById(R.id.btnStart);
		btnReset=(Button)findViewById(R.id.btnReset);
		tvSecond=(TextView)findViewById(R.id.tv_second);
		tvMin=(TextView)findViewById(R.id.tv_min);
		tvMSecond=(TextView)findViewById(R.id.tv_msecond);
		llCycleRecord=(LinearLayout)findViewById(R.id.ll_cycleRecord);
		btnCycle=(Button)findViewById(R.id.btnCycle);
	}
	
	private void setListener(){
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(isStop){
					btnStart.setText("停止");
					isStop=false;
					// Removing first keeps a single chain. After a stop and restart within 100 ms,
					// the old pending run would also repost, doubling the speed.
					handle.removeCallbacks(runSport);
					handle.post(runSport);
				}else{//(停止事件)
					btnStart.setText("开始");
					isStop=true;
					// Stopping keeps the elapsed time, so a later start resumes from it. The time
					// is also recorded as a lap.
					cycleNo++;
					llCycleRecord.addView(getCycleView(cycleNo));
				}
			}
		});
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		
		btnCycle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cycleNo++;
				llCycleRecord.addView(getCycleView(cycleNo));
			}
		});
	}
	
	//reset
	public void reset(){
		isStop=true;
		clear();
		if(llCycleRecord!=null)llCycleRecord.removeAllViews();
		if(btnStart!=null)btnStart.setText("开始");
	}
	
	private void initView(){
		handle=new SportHandler();
    	runSport=new SportThread();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	//格式化时间公式(如果时间小于10，前面加0)
	private String getFormat(int time){
		// Pads to two digits: 7 gives 07 and 12 gives 12.
		if(time<10)return "0"+time;
		else return time+"";
	}
	
	private void clear(){
		second=0;
		min=0;
		ms=0;
		if(tvMin!=null)tvMin.setText("00");
		if(tvMSecond!=null)tvMSecond.setText("0");
		if(tvSecond!=null)tvSecond.setText("00");
		cycleNo=0;
	}
	
	
	//圈数记录
	private View getCycleView(int no){
		inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.sport_lib_time, null);
		TextView tvCycle=(TextView)view.findViewById(R.id.tv_cycle);
		tvCycle.setText("第"+no+"圈");
		TextView tvCycleTime=(TextView)view.findViewById(R.id.tv_cycle_time);
		// Tenths are not padded: 1 min, 5 s and 3 tenths give 01:05:3.
		tvCycleTime.setText(getFormat(min)+":"+getFormat(second)+":"+ms);
		return view;
	}
		
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// 确定按钮：关闭页面
					finish();
					break;
			}
		}
	};
	
	class SportThread implements Runnable{

		@Override
		public void run() {
			if(!isStop){
				// ms counts tenths. Ten runs of 100 ms make one second, which is sent to the
				// handler rather than counted here.
				ms++;
				if(ms>9){//一秒
					ms=0;
					Message msg=new Message();
					msg.arg1=1;//秒数：1
					handle.sendMessage(msg);
				}
				tvMSecond.setText(ms+"");
				handle.postDelayed(runSport, 100);//0.1秒
			}
		}
	}
	
	class SportHandler extends Handler{
   	 	@Override
   	 	public void handleMessage(Message msg) {
   	 		int updateSecond=msg.arg1;
   	 		if(updateSecond==1){
   	 			second++;
   	 			//大于60秒分钟加1分
   	 			if(second>=60){
   	 				second=0;
   	 				min++;
   	 				tvMin.setText(getFormat(min));
   	 				// At 60 minutes, clear() zeroes the time and the lap number. Lap rows already
   	 				// shown stay on screen.
   	 				if(min>=60)clear();
   	 			}
   	 			
   	 			tvSecond.setText(getFormat(second));
   	 		}
   	 	}
    }
}
