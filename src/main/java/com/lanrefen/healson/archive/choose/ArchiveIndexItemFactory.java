/*
 * Registers each archive page name with its title, icon, target activity and extra data in a
 * static map built once when the class loads. It also supplies the ordered page lists used to lay
 * out the grid. selfPages has fourteen names and familyPages nine, and every name in both lists
 * has a map entry, so lookups by those names return non-null. goPage looks a page up and starts
 * its activity with the user's fields, the item's bundle and its title as extras.
 */
package com.lanrefen.healson.archive.choose;

import android.content.Context;
import android.content.Intent;

import com.lanrefen.healson.archive.aio.AioActivity;
import com.lanrefen.healson.archive.assement.AssessmentActivity;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.heart.HeartArchiveActivity;
import com.lanrefen.healson.archive.record.MdcRecdArchiveActivityTwo;
import com.lanrefen.healson.archive.report.HealthReportActivity;
import com.lanrefen.healson.smws.SmwsArchiveActivity;
import com.lanrefen.health.healson.R;

import java.util.HashMap;
import java.util.Map;

public class ArchiveIndexItemFactory {
	/**
	 * Keyed by page name; the keys are the same strings the page arrays and ArchiveIndexFragment's
	 * exam map use.
	 */
	private static Map<String, ArchiveIndexItem> map;
	/**
	 * Array order is the grid order for the account owner, whose fid is 0.
	 */
	private static String[] selfPages = {
		"BodyConAnaly",
		"BloodPressure",
		"BloodGlucose",
		"Electrocardiogram",
		"MedicalRecord",
		"HealthReport",
		"DetectReport",
		"BloodOxygen",
		"BloodFat",
		"BloodUricAcid",
		"AssessmentReport",
		"SmwsArchive",
		"AqgPedometerArchive",
		"AqgHeartRateArchive"};
	/**
	 * A subset of selfPages without HealthReport, AssessmentReport, SmwsArchive and the two Aqg
	 * pages.
	 */
	private static String[] familyPages = {
		"BodyConAnaly",
		"BloodPressure",
		"BloodGlucose",
		"Electrocardiogram",
		"MedicalRecord",
		"DetectReport",
		"BloodOxygen",
		"BloodFat",
		"BloodUricAcid"};
	
	static{
		// The static initializer runs before any static method can be called, so map is never read
		// before it is filled.
		create();
	}

	private static void create() {
		map = new HashMap<String, ArchiveIndexItem>();
		// Pages that share ArchiveBaseActivity are told apart only by the "archive" string in the
		// item's bundle, which goPage copies into the intent.
		ArchiveIndexItem bodyIndexItem = new ArchiveIndexItem("BodyConAnaly", "体质档案", R.drawable.archive_body,ArchiveBaseActivity.class);
		bodyIndexItem.getBundle().putString("archive", "archive_body");
		map.put("BodyConAnaly", bodyIndexItem);
		ArchiveIndexItem pressureIndexItem = new ArchiveIndexItem("BloodPressure", "血压档案", R.drawable.archive_pressure,ArchiveBaseActivity.class);
		pressureIndexItem.getBundle().putString("archive", "archive_pressure");
		map.put("BloodPressure", pressureIndexItem);
		ArchiveIndexItem glucoseIndexItem = new ArchiveIndexItem("BloodGlucose", "血糖档案", R.drawable.archive_glucose,ArchiveBaseActivity.class);
		glucoseIndexItem.getBundle().putString("archive", "archive_glucose");
		map.put("BloodGlucose", glucoseIndexItem);
		map.put("Electrocardiogram", new ArchiveIndexItem("Electrocardiogram", "心电档案", R.drawable.archive_ecg,HeartArchiveActivity.class));
		map.put("MedicalRecord", new ArchiveIndexItem("MedicalRecord", "医院病历", R.drawable.archive_mdcrecd,MdcRecdArchiveActivityTwo.class));
		// The trailing type 1 and two texts make this a count tile; ArchiveIndexFragment takes its
		// count from stored preferences.
		map.put("HealthReport", new ArchiveIndexItem("HealthReport", "健康报告", R.drawable.archive_report,HealthReportActivity.class,1,"已有健康报告","暂无健康报告"));
		map.put("DetectReport", new ArchiveIndexItem("DetectReport", "一体机报告", R.drawable.archive_aio,AioActivity.class));
		ArchiveIndexItem oxygenIndexItem = new ArchiveIndexItem("BloodOxygen", "血氧档案", R.drawable.archive_spo2,ArchiveBaseActivity.class);
		oxygenIndexItem.getBundle().putString("archive", "archive_spo2");
		map.put("BloodOxygen", oxygenIndexItem);
		ArchiveIndexItem bloodfatIndexItem = new ArchiveIndexItem("BloodFat", "血脂档案", R.drawable.archive_bloodfat,ArchiveBaseActivity.class);
		bloodfatIndexItem.getBundle().putString("archive", "archive_blood_fat");
		map.put("BloodFat", bloodfatIndexItem);
		ArchiveIndexItem uricacidIndexItem = new ArchiveIndexItem("BloodUricAcid", "血尿酸档案", R.drawable.archive_uricacid,ArchiveBaseActivity.class);
		uricacidIndexItem.getBundle().putString("archive", "archive_urine");
		map.put("BloodUricAcid", uricacidIndexItem);
		// Type 2 makes the fragment take this tile's count from the exam map under the key
		// "AssessmentReport".
		ArchiveIndexItem assessmentIndexItem = new ArchiveIndexItem("AssessmentReport", "健康评估报告", R.drawable.archive_assessment,AssessmentActivity.class,2,"已有健康评估报告","暂无健康评估报告");
		map.put("AssessmentReport", assessmentIndexItem);
		ArchiveIndexItem smwsIndexItem = new ArchiveIndexItem("SmwsArchive", "睡眠档案", R.drawable.archive_smws,SmwsArchiveActivity.class);
		map.put("SmwsArchive", smwsIndexItem);
		ArchiveIndexItem pedometerIndexItem = new ArchiveIndexItem("AqgPedometerArchive", "运动档案", R.drawable.archive_aqg_pedometer,ArchiveBaseActivity.class);
		pedometerIndexItem.getBundle().putString("archive", "archive_aqg_pedometer");
		map.put("AqgPedometerArchive", pedometerIndexItem);
		ArchiveIndexItem heartRateIndexItem = new ArchiveIndexItem("AqgHeartRateArchive", "心率档案", R.drawable.archive_aqg_heartrate,ArchiveBaseActivity.class);
		heartRateIndexItem.getBundle().putString("archive", "archive_aqg_heartrate");
		map.put("AqgHeartRateArchive", heartRateIndexItem);
	}

	/**
	 * Returns null for a name that was never registered.
	 */
	public static ArchiveIndexItem getIndexItem(String page) {
		return map.get(page);
	}
	
	/**
	 * Returns the array itself, so changes made by a caller are seen by every later user.
	 */
	public static String[] getSelfPages() {
		return selfPages;
	}

	public static String[] getFamilyPages() {
		return familyPages;
	}

	/**
	 * The page must be registered, or indexItem is null and getCls throws. putExtras runs before
	 * the title extra, so a "title" key in the item's bundle would be overwritten.
	 */
	public static void goPage(Context context,String page,ArchiveUser archiveUser){
		ArchiveIndexItem indexItem = map.get(page);
		Intent intent = new Intent(context,indexItem.getCls());
		intent.putExtra("uid", archiveUser.getUid());
		intent.putExtra("fid", archiveUser.getFid());
		intent.putExtra("rid", archiveUser.getRid());
		intent.putExtra("birthday", archiveUser.getBirthday());
		intent.putExtra("height", archiveUser.getHeight());
		intent.putExtra("name", archiveUser.getName());
		intent.putExtra("sex", archiveUser.getSex());
		intent.putExtra("createDate", archiveUser.getCreateDate());
		intent.putExtras(indexItem.getBundle());
		intent.putExtra("title", indexItem.getTitle());
		// Passing the whole object as an extra requires ArchiveUser to be Serializable or
		// Parcelable.
		intent.putExtra("archiveUser", archiveUser);
		context.startActivity(intent);
	}
	
}
