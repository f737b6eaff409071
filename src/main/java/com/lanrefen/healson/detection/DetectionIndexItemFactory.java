/*
 * Static registry of detection entries keyed by page name, built once when the class loads. Each
 * entry pairs a title, an icon, the activity to open and an optional extras bundle.
 * goDetectionPage launches the activity for a key, getIndexItem returns the entry, and getPages
 * returns all ten keys in a fixed order.
 */
package com.lanrefen.healson.detection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrefen.healson.aqg.AqgWatchActivity;
import com.lanrefen.healson.detection.bloodfat.BloodFatActivity;
import com.lanrefen.healson.detection.body.BodyAnalysisNewActivity;
import com.lanrefen.healson.detection.heart.HeartDetectionTwoActivity;
import com.lanrefen.healson.detection.oxygen.BloodOxygenActivity;
import com.lanrefen.healson.detection.record.MdcRecdDetectionActivity;
import com.lanrefen.healson.detection.urine.UrineActivity;
import com.lanrefen.healson.smws.SmwsDetectionActivity;
import com.lanrefen.health.healson.R;

import java.util.HashMap;
import java.util.Map;

public class DetectionIndexItemFactory {
	/**
	 * Its keys are exactly the ten names in pages and are case-sensitive, e.g. "bloodFat".
	 */
	private static Map<String,DetectionIndexItem> map;
	/**
	 * getPages hands out this array itself, so callers must not write into it.
	 */
	private static String[] pages={"body","pressure","glucose","ecg","mdcrecd","oxygen","bloodFat","urine","aqg","smws"};
	
	
	static {
		// Runs once on class load, so the map is filled before any static method can read it.
		create();
	}
	
	private static void create() {
		map=new HashMap<String,DetectionIndexItem>();
		map.put("body", new DetectionIndexItem("body", "体质检测", R.drawable.icon_detection_body, BodyAnalysisNewActivity.class,null));
		// Pressure and glucose both open MainDetectionActivity, and this bundle's DETECTION_TYPE
		// tells it which one to show; every other entry has no bundle.
		Bundle pressureBundle=new Bundle();
		pressureBundle.putString(DetectionFrgFactory.DETECTION_TYPE, DetectionFrgFactory.TYPE_PRESSURE);
		map.put("pressure", new DetectionIndexItem("pressure", "血压检测", R.drawable.detection_pressure, MainDetectionActivity.class,pressureBundle));
		Bundle glucoseBundle=new Bundle();
		glucoseBundle.putString(DetectionFrgFactory.DETECTION_TYPE, DetectionFrgFactory.TYPE_GLUCOSE);
		map.put("glucose", new DetectionIndexItem("glucose", "血糖检测", R.drawable.detection_glucose, MainDetectionActivity.class,glucoseBundle));
		map.put("ecg", new DetectionIndexItem("ecg", "心电检测", R.drawable.detection_ecg, HeartDetectionTwoActivity.class,null));
		map.put("mdcrecd", new DetectionIndexItem("mdcrecd", "医院病历", R.drawable.detection_mdcrecd, MdcRecdDetectionActivity.class,null));
		map.put("oxygen", new DetectionIndexItem("oxygen", "血氧检测", R.drawable.detection_spo2, BloodOxygenActivity.class,null));
		map.put("bloodFat", new DetectionIndexItem("bloodFat", "血脂四项", R.drawable.detection_bloodfat, BloodFatActivity.class,null));
		map.put("urine", new DetectionIndexItem("urine", "血尿酸", R.drawable.detection_uricacid, UrineActivity.class,null));
		map.put("aqg", new DetectionIndexItem("aqg", "智能手表", R.drawable.detection_aqg, AqgWatchActivity.class,null));
		map.put("smws", new DetectionIndexItem("smws", "睡眠监测", R.drawable.detection_smws, SmwsDetectionActivity.class,null));
	}
	
	
	/**跳转到体检分析页面*/
	public static void goDetectionPage(Context context,String page){
		// An unknown page name opens nothing and raises no error.
		DetectionIndexItem indexItem = map.get(page);
		if (indexItem!=null) {
			
			Intent intent=new Intent(context, indexItem.getCls());
			if (indexItem.getBundle()!=null) {
				intent.putExtras(indexItem.getBundle());
			}
			context.startActivity(intent);
		}
	}
	
	/**根据page获取体检页面*/
	public static DetectionIndexItem getIndexItem(String page) {
		// Returns null for names that are not in the map.
		return map.get(page);
	}
	
	/**体检分析几个page*/
	public static String[] getPages() {
		return pages;
	}
}
