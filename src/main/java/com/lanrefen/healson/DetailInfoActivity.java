/*
 * Shows ten body-composition readings as a list, each row pairing a label from data with a
 * formatted value and an icon. onCreate fills the value column of data from static fields of
 * BodyAnalysisActivity and derives a body-type verdict from the BMI. getData then turns the rows
 * into maps that a SimpleAdapter binds to the list. Values must be written into data before
 * getData runs, because each map takes the row's strings at that moment. Tapping the back view
 * finishes the activity.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailInfoActivity extends Activity {
	TextView tv_back;
	
	/**
	 * Rows are label/value pairs; values start empty and stay empty when no analysis age is set.
	 * getData reads rows 0 to 9 by index and gives each a fixed icon, so changing the row order
	 * means changing the icon pairing there too.
	 */
	private String[][] data = {
			{ "生理年龄", "" },
			{ "身体重量", "" },
			{ "身体质量", "" },
			{ "体脂肪率", "" },
			{ "基础代谢", "" },
			{ "内脏脂肪", "" },
			{ "体水份率", "" },
			{ "肌肉含量", "" },
			{"体型判断",""},
			{ "骨骼含量", "" },
			
		};
	
	private ListView datalist=null;
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
    private SimpleAdapter simpleAdapter = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayrecord_element);
		MyApp.addActivity(this);
		
		tv_back = (TextView) findViewById(R.id.backup);
		tv_back.setVisibility(View.VISIBLE);
		
		if(BodyAnalysisActivity.age!="")
		{
			double height = Integer.valueOf(LoginActivity.height) * Integer.valueOf(LoginActivity.height) / 10000;
			
			// Each value gets its unit appended to the raw number, e.g. an age of 30 becomes "30岁"
			// and a weight of 65.5 becomes "65.5Kg".
			data[0][1] = BodyAnalysisActivity.age+ "岁";
			data[1][1] = BodyAnalysisActivity.weight +"Kg";
			// The value is cut, not rounded, to at most its first four characters. For example, 22.857
			// becomes "22.8".
			data[2][1] = String.valueOf(BodyAnalysisActivity.bmi).substring(0, Math.min(4, String.valueOf(BodyAnalysisActivity.bmi).length()));
			data[3][1] = String.valueOf(BodyAnalysisActivity.body_fat_rate)+"%";//体脂肪
			data[4][1] = "" + BodyAnalysisActivity.calorie + "Kcal";//这里是基础代谢
			data[5][1] = "" + BodyAnalysisActivity.visceral_fat_level;//内脏脂肪
			data[6][1] = String.valueOf(BodyAnalysisActivity.body_water_content)+"%";//水分率
			data[7][1] = String.valueOf(BodyAnalysisActivity.musle_mass)+"Kg";//肌肉含量
			// Body type comes from BMI bands: above 0 and below 18.5 is 偏瘦 (underweight), 18.5 up
			// to 25 is 正常 (normal), 25 up to 30 is 超重 (overweight), and 30 and over is 肥胖 (obese).
			// For example, 22.857 falls in the second band. A BMI of 0 or less matches no band, so
			// this row stays empty.
			if(BodyAnalysisActivity.bmi>0 && BodyAnalysisActivity.bmi<18.5)
				data[8][1] = "偏瘦";
			else if(BodyAnalysisActivity.bmi>=18.5 && BodyAnalysisActivity.bmi<25)
				data[8][1] = "正常";
			else if(BodyAnalysisActivity.bmi>=25 && BodyAnalysisActivity.bmi<30)
				data[8][1] = "超重";
			else if(BodyAnalysisActivity.bmi>=30)
				data[8][1] = "肥胖";
			data[9][1] = "" + String.valueOf(BodyAnalysisActivity.bone_mass)+"Kg";//骨骼含量
			
		}
		datalist=(ListView)super.findViewById(R.id.datalist);
		// The from-keys and to-ids pair up in order: the icon drawable goes to R.id.icon, the row
		// label (_id) to R.id._id and the value (name) to R.id.name.
		this.simpleAdapter = new SimpleAdapter(this,getData(),R.layout.record_detiel,
				new String[]{"icon","_id","name"},
				new int[]{R.id.icon, R.id._id, R.id.name});
		//为ListView绑定适配器
		datalist.setAdapter(simpleAdapter);
		//为ListView设置一个事件监听器
		datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		
		// Tapping the back view only finishes this activity; nothing is saved or returned.
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DetailInfoActivity.this.finish();
			}
		});
	}
    //定义事件监听器,这里为ListView设置事件监听器
	private class OnItemClickListenerImpl implements android.widget.AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

    		@SuppressWarnings("unchecked")
			Map<String,Object> map=(Map<String,Object>)simpleAdapter.getItem(position);
			String menu_id=(String)map.get("_id");
		}		
	}
	//定义方法获取数据集
		private List<Map<String,Object>> getData(){
			// Builds one map per row of data, in row order, each holding the label under "_id",
			// the value under "name" and a drawable id under "icon". List positions therefore
			// match data's indices 0 to 9.
			List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();		

			Map<String,Object> map1=new HashMap<String,Object>();
	    	map1.put("_id", data[0][0]);
	    	map1.put("name", data[0][1]);
	    	map1.put("icon", R.drawable.base_btn_age);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	        map1.put("_id", data[1][0]);
	    	map1.put("name", data[1][1]);
	    	map1.put("icon", R.drawable.base_btn_weight);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[2][0]);
	    	map1.put("name", data[2][1]);
	    	map1.put("icon", R.drawable.base_btn_bmi);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[3][0]);
	    	map1.put("name", data[3][1]);
	    	map1.put("icon", R.drawable.base_btn_bodyfat);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[4][0]);
	    	map1.put("name", data[4][1]);
	    	map1.put("icon", R.drawable.base_btn_basebody);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[5][0]);
	    	map1.put("name", data[5][1]);
	    	map1.put("icon", R.drawable.base_btn_viscus);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[6][0]);
	    	map1.put("name", data[6][1]);
	    	map1.put("icon", R.drawable.base_btn_water);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[7][0]);
	    	map1.put("name", data[7][1]);
	    	map1.put("icon", R.drawable.base_btn_muscle);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[8][0]);
	    	map1.put("name", data[8][1]);
	    	map1.put("icon", R.drawable.base_btn_somatotype);		
	        list.add(map1);
	        
	        map1=new HashMap<String,Object>();
	    	map1.put("_id", data[9][0]);
	    	map1.put("name", data[9][1]);
	    	map1.put("icon", R.drawable.base_btn_skeleton);		
	        list.add(map1);
	        
	        return list;
		}

}
