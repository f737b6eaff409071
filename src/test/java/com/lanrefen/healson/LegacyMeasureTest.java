package com.lanrefen.healson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.healson.neth.SavePhotoRequest;
import com.lanrefen.health.healson.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The older version's measuring, hospital records, charts and offline screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMeasureTest extends LegacyFlow {

	/** The points the blood-pressure chart of the user's archive draws this month. */
	private String chartOfThisMonth() throws Exception {
		QinqingXieYaActivity c = open(QinqingXieYaActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0));
		await(() -> ReflectionHelpers.getField(c, "mDataSet") != null);
		XYMultipleSeriesDataset d = ReflectionHelpers.getField(c, "mDataSet");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 2; i++) // systolic, diastolic (the others draw the reference lines)
			for (int j = 0; j < d.getSeriesAt(i).getItemCount(); j++)
				if (d.getSeriesAt(i).getY(j) > 0) sb.append((int) d.getSeriesAt(i).getY(j)).append(' ');
		return sb.toString();
	}

	@Test
	public void aBloodPressureOutOfRangeIsRefusedAndOneInRangeIsChartedFromAnEmptyRange() throws Exception {
		Healson h = logIn("13800000001", "123456");
		assertEquals("", chartOfThisMonth());
		h.findViewById(R.id.menu_bloodp).performClick();
		HealXueYaDectionActivity a = open(HealXueYaDectionActivity.class, started(HealXueYaDectionActivity.class));
		a.findViewById(R.id.rb_weifu).performClick();
		a.findViewById(R.id.rb_anjing).performClick();
		type(a, R.id.et_shousuoya, "250");
		type(a, R.id.et_shuzhangya, "80");
		type(a, R.id.et_xinlv, "70");
		ShadowToast.reset();
		a.findViewById(R.id.btn_xueya_save).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_xueya_save).setEnabled(true);
		type(a, R.id.et_shousuoya, "120");
		a.findViewById(R.id.btn_xueya_save).performClick();
		Intent archive = started(BloodPressureArchiveActivity.class);
		assertEquals(0, archive.getIntExtra("fid", -1));
		open(BloodPressureArchiveActivity.class, archive);
		assertEquals("120 80 ", chartOfThisMonth());
	}

	@Test
	public void aRecordPhotoIsDeleted() throws Exception {
		logIn("13800000001", "123456");
		File dir = Files.createTempDirectory("photos").toFile();
		String[] photos = { new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath() };
		for (String p : photos) Files.write(new File(p).toPath(), new byte[] { 1, 2, 3 });
		new SavePhotoRequest(RuntimeEnvironment.getApplication()).uploadFiles("门诊", "2025-01-02",
				photos, "casefiles", new String[0], "inspectfiles", new String[0], "assayfiles");
		HealBingLiRecodeActivity list = open(HealBingLiRecodeActivity.class, new Intent().putExtra("tag", 1).putExtra("uid", 1));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		HealRecordMedicalRecord r = open(HealRecordMedicalRecord.class, started(HealRecordMedicalRecord.class));
		AdapterView<?> cases = (AdapterView<?>) r.findViewById(R.id.hor_listview1);
		assertEquals(2, cases.getAdapter().getCount());
		cases.performItemClick(null, 0, 0);
		r.findViewById(R.id.shanchu).performClick();
		await(() -> cases.getAdapter().getCount() == 1);
		assertEquals("删除照片成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cases.getAdapter().getCount());
	}

	@Test
	public void theOfflineScreensRegisterLogInAndOpen() throws Exception {
		UserRegisterActivity reg = open(UserRegisterActivity.class, new Intent());
		type(reg, R.id.et_registername, "lin");
		type(reg, R.id.et_registerpasswd, "abc123");
		type(reg, R.id.et_registerpawdrep, "abc123");
		type(reg, R.id.et_regnickname, "小林");
		type(reg, R.id.et_height, "170");
		reg.findViewById(R.id.ib_register_finish).performClick();
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		UserLoginActivity login = open(UserLoginActivity.class, started(UserLoginActivity.class));
		type(login, R.id.et_loginname, "lin");
		type(login, R.id.et_loginpasswd, "abc123");
		login.findViewById(R.id.ib_login_button).performClick();
		started(HealthActivityGroup.class); // its LocalActivityManager does not run under Robolectric
		HomeActivity home = open(HomeActivity.class, new Intent());
		assertTrue(((TextView) home.findViewById(R.id.tv_name)).getText().toString().startsWith("小林,"));
		home.findViewById(R.id.bt_daycheck).performClick();
		open(BodyInfoActivity.class, started(BodyInfoActivity.class));
		KnowledgeActivity k = open(KnowledgeActivity.class, new Intent());
		assertTrue(((android.view.ViewGroup) k.findViewById(R.id.ll_recom_breakfast)).getChildCount() > 0);
		open(SportLibActivity.class, new Intent()).findViewById(R.id.btnStart).performClick();
	}
}
