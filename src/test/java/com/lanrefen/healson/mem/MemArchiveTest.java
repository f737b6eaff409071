/*
 * Drives the member archive of user 13800000001 against a StandInServer. Each test opens
 * MemInfoActivity through archive(), clicks one section's edit entry and opens the started screen
 * with the exact intent the archive built. It then changes the data and submits. Two checks
 * follow: the flag or result the screen sends back, and the record the server now holds, read with
 * get. The living-habit test also feeds the survey's result back into the archive and waits for
 * the shown value to change.
 */
package com.lanrefen.healson.mem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.more.LivingSurveyWebActivity;
import com.lanrefen.healson.more.MoreFlow;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The member archive: basic info, illnesses, drugs, family history and the living-habit survey. */
@RunWith(RobolectricTestRunner.class)
public class MemArchiveTest extends MoreFlow {

	/**
	 * The three sections fill asynchronously after the screen opens, so the wait ensures a test's
	 * edit click finds rows rather than empty lists.
	 */
	private MemInfoActivity archive() throws Exception {
		login("13800000001");
		MemInfoActivity a = open(MemInfoActivity.class, new Intent());
		await(() -> ((LinearLayout) a.findViewById(R.id.ll_mem_living_habit)).getChildCount() > 0
				&& ((LinearLayout) a.findViewById(R.id.ll_mem_usedrug_history)).getChildCount() > 0
				&& ((LinearLayout) a.findViewById(R.id.ll_mem_medical_history)).getChildCount() > 0);
		return a;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void basicInfoIsEditedInTwoSteps() throws Exception {
		MemInfoActivity a = archive();
		// The name and blood type come from the server's record of this user.
		assertEquals("张明", text(a, R.id.tv_mem_realName));
		assertEquals("A型", text(a, R.id.tv_mem_bloodType));
		a.findViewById(R.id.ll_mem_info_edit).performClick();
		// started consumes the intent the archive just sent, so the first edit step is opened
		// exactly as it would be launched.
		MemInfoEditOneActivity one = open(MemInfoEditOneActivity.class, started(a, MemInfoEditOneActivity.class));
		type(one, R.id.tv_mem_realName, "张小明");
		type(one, R.id.tv_mem_career, "退休");
		one.findViewById(R.id.btn_next).performClick();
		MemInfoEditTwoActivity two = open(MemInfoEditTwoActivity.class, started(one, MemInfoEditTwoActivity.class));
		type(two, R.id.tv_mem_linkmanName2, "张丽");
		two.findViewById(R.id.btn_submit).performClick();
		// Submitting the second step returns to the archive with memRefresh set to true.
		assertTrue(started(two, MemInfoActivity.class).getBooleanExtra("memRefresh", false));
		String member = get("/admin/member/info?uid=1");
		// maritalStatus was not edited, so finding "02" shows the submit kept the field that was
		// left untouched.
		assertTrue(member.contains("\"realName\":\"张小明\"") && member.contains("\"career\":\"退休\"")
				&& member.contains("\"linkmanName2\":\"张丽\"") && member.contains("\"maritalStatus\":\"02\""));
	}

	@Test
	public void pastHistoryIsUploaded() throws Exception {
		MemInfoActivity a = archive();
		a.findViewById(R.id.ll_mem_medical_history_edit).performClick();
		MemMedicalHistoryActivity h = open(MemMedicalHistoryActivity.class, started(a, MemMedicalHistoryActivity.class));
		LinearLayout rows = (LinearLayout) h.findViewById(R.id.ll_content);
		// Row 6 starts checked from the stored history and row 1 is checked now, so the upload
		// must hold diseaseType "07" with its stored diagnosis time, plus "02". In this list, row
		// i maps to code i+1.
		assertTrue(((CheckBox) rows.getChildAt(6).findViewById(R.id.rb_item_name)).isChecked());
		((CheckBox) rows.getChildAt(1).findViewById(R.id.rb_item_name)).setChecked(true);
		h.findViewById(R.id.btn_submit).performClick();
		assertTrue(started(h, MemInfoActivity.class).getBooleanExtra("medicalHistoryRefresh", false));
		String list = get("/admin/member/medicalhistory?mid=1");
		assertTrue(list.contains("\"diseaseType\":\"07\",\"diagnosisTime\":\"2010-06-01 00:00:00\"") && list.contains("\"diseaseType\":\"02\""));
	}

	@Test
	public void drugIsAddedThenDeleted() throws Exception {
		MemInfoActivity a = archive();
		a.findViewById(R.id.ll_mem_usedrug_history_edit).performClick();
		MemUseDrugHistoryActivity d = open(MemUseDrugHistoryActivity.class, started(a, MemUseDrugHistoryActivity.class));
		// The first child of ll_content is the drug section. It starts with two children, and
		// child 1 opens the add dialog.
		LinearLayout section = (LinearLayout) ((LinearLayout) d.findViewById(R.id.ll_content)).getChildAt(0);
		assertEquals(2, section.getChildCount());
		section.getChildAt(1).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) add.findViewById(R.id.et_drug_name)).setText("阿司匹林");
		((TextView) add.findViewById(R.id.et_dosage_num)).setText("每日一次");
		add.findViewById(R.id.btn_dialog_ok).performClick();
		// The new drug row is inserted at index 1, so the count goes from 2 to 3 once the
		// asynchronous add completes.
		await(() -> section.getChildCount() == 3);
		assertEquals("阿司匹林", ((TextView) section.getChildAt(1).findViewById(R.id.tv_drug_name)).getText().toString());
		assertTrue(get("/admin/member/medicalandusedrughistory?mid=1").contains("阿司匹林"));
		section.getChildAt(1).findViewById(R.id.ll_drug_del).performClick();
		// Confirms the delete prompt, and the row count is then expected to return to 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> section.getChildCount() == 2);
		assertEquals(2, section.getChildCount());
		assertTrue(!get("/admin/member/medicalandusedrughistory?mid=1").contains("阿司匹林"));
		// After changing the drugs, the screen has set RESULT_OK for the archive.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	@Test
	public void familyHistoryIsUploaded() throws Exception {
		MemInfoActivity a = archive();
		a.findViewById(R.id.ll_mem_family_medical_history_edit).performClick();
		MemFamilyMedicalHistoryActivity f = open(MemFamilyMedicalHistoryActivity.class, started(a, MemFamilyMedicalHistoryActivity.class));
		((LinearLayout) f.findViewById(R.id.ll_content)).getChildAt(0).findViewById(R.id.rl_content).performClick();
		// The dialog opened by clicking the first family-history row, which is diseaseType "01".
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 1 gives fatherStatus 0 and motherStatus 1 in the upload. The "02" entry
		// with fatherStatus 1 is expected alongside it.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		f.findViewById(R.id.btn_submit).performClick();
		assertTrue(started(f, MemInfoActivity.class).getBooleanExtra("familyMedicalHistoryRefresh", false));
		String list = get("/admin/member/familymedicalhistory?mid=1");
		assertTrue(list.contains("\"diseaseType\":\"01\",\"fatherStatus\":0,\"motherStatus\":1"));
		assertTrue(list.contains("\"diseaseType\":\"02\",\"fatherStatus\":1"));
	}

	@Test
	public void livingHabitSurveyResultsShowOnReturn() throws Exception {
		MemInfoActivity a = archive();
		a.findViewById(R.id.ll_mem_living_habit_edit).performClick();
		Intent survey = started(a, LivingSurveyWebActivity.class);
		LivingSurveyWebActivity s = open(LivingSurveyWebActivity.class, survey);
		WebView web = (WebView) s.findViewById(R.id.web_view);
		// The survey screen's WebView has loaded the survey page, and the test fetches that URL
		// itself to read the form's prefilled values.
		String page = shadowOf(web).getLastLoadedUrl();
		String html = new HttpOperation().getDatabyNet("GET", page, null);
		assertTrue(html.contains("name=\"sleepQuality\" value=\"较差\""));
		// The submit URL drops the query and appends /submit, so a page at …/survey?uid=1 would
		// post to …/survey/submit.
		String submit = page.substring(0, page.indexOf('?')) + "/submit";
		// The Robolectric WebView renders and submits nothing, so the test posts the form's fields
		// directly.
		new HttpOperation().connectPostbyForm(submit, "uid=1&dietarySituation=素食为主&exerciseSituation=每天"
				+ "&sleepQuality=较差&smokeSituation=已戒烟&drinkSituation=从不");
		// Reports the submit URL as finished; the survey screen answers by finishing with
		// RESULT_OK.
		shadowOf(web).getWebViewClient().onPageFinished(web, submit);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// Hands the survey result to the archive by hand, after which its living-habit rows are
		// reloaded and row 2 shows sleep quality.
		shadowOf(a).receiveResult(survey, Activity.RESULT_OK, null);
		LinearLayout habits = (LinearLayout) a.findViewById(R.id.ll_mem_living_habit);
		await(() -> "较差".equals(((TextView) habits.getChildAt(2).findViewById(R.id.tv_item_content)).getText().toString()));
		assertEquals("较差", ((TextView) habits.getChildAt(2).findViewById(R.id.tv_item_content)).getText().toString());
	}
}
