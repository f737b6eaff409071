/*
 * Drives the Archive tab's ECG, medical-record, report, machine-report and assessment screens
 * under Robolectric, with user 1 logged in before every test. Each test seeds or relies on server
 * data and opens a screen with the intent from self(). It then waits with await until the
 * asynchronous load fills the list, and clicks through with click, which fires the item click and
 * returns the intent captured by started(). The waits poll rows(), so that count must leave out
 * header and footer views or a wait would pass too early.
 */
package com.lanrefen.healson.archive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrefen.healson.archive.aio.AioActivity;
import com.lanrefen.healson.archive.assement.AssessmentActivity;
import com.lanrefen.healson.archive.assement.AssessmentDetailActivity;
import com.lanrefen.healson.archive.rebuild.heart.HeartArchiveActivity;
import com.lanrefen.healson.archive.rebuild.heart.ShowEcgActivity;
import com.lanrefen.healson.archive.record.MdcRecdArchiveActivityTwo;
import com.lanrefen.healson.archive.report.HealthReportActivity;
import com.lanrefen.healson.archive.report.ShowReportActivity;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.StartFlow;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The ECG and medical-record archives and the report screens of the Archive tab, for user 1. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveScreensTest extends StartFlow {
	/** A 1x1 PNG, the cardiogram image an ECG recording carries. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * Logs in through the asynchronous Loader with cache saving turned off, then stores the
	 * returned user as the current user so the archive screens load user 1's data.
	 */
	@Before
	public void login() throws Exception {
		// A one-element array lets the anonymous callback hand the user back, because an inner
		// class can only capture effectively final locals.
		final UserCache[] user = new UserCache[1];
		new Loader<UserCache>() {
			@Override
			public void onSuccess(UserCache bean) {
				user[0] = bean;
			}
		}.loadAssessByAsync("http://www.server.example/loginMobile?username=13800000001&password="
				+ SecurityUtil.md5("13800000001", "123456"), null, LoadConfig.getInstance().setSaveCache(false));
		// Blocks until onSuccess has run; without this wait, insertNowUser below would receive
		// null.
		await(() -> user[0] != null);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user[0]);
	}

	private static Intent self() {
		// Extras for the logged-in user's own archive: uid 1 with fid 0, whereas a later test
		// passes fid 1 to open a family member instead.
		return new Intent().putExtra("uid", 1).putExtra("fid", 0).putExtra("rid", 0);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	private static int rows(Activity a) {
		ListView lv = list(a);
		// Counts data rows only, and reports 0 while no adapter is set, so waits for a positive
		// count keep polling; with 2 records and one header the adapter holds 3, giving 3 - 1 = 2.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Clicks data row i of the list and returns the activity that it starts. */
	private static Intent click(Activity a, int i, Class<?> expected) throws Exception {
		ListView lv = list(a);
		// The position includes the header offset but the id is the plain data index, so index 0
		// still means the first record when a header is present.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
		return started(expected);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	@Test
	public void ecgArchiveListsTheRecordingsAndPagesThroughThem() throws Exception {
		// Seeds two ECG recordings on consecutive days with symptom types 2 and 3 and advice texts
		// 1 and 2; the later recording is expected at the top of the list.
		for (int i = 1; i <= 2; i++)
			server.addMeasure("Electrocardiogram", 1, 0, "2024-03-0" + i, json("{\"caseId\":\"C" + i + "\",\"symptomType\":" + (i + 1)
					+ ",\"recordingTime\":\"2024-03-0" + i + " 08:00:00\",\"diagnosisTime\":\"2024-03-0" + i + " 09:00:00\",\"advice\":\"建议" + i + "\",\"cardiograph\":\"" + PNG + "\"}"));
		HeartArchiveActivity a = open(HeartArchiveActivity.class, self());
		await(() -> rows(a) == 2);
		assertEquals(2, rows(a));
		// newest first
		assertEquals("无法诊断", ((TextView) list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a)).findViewById(R.id.tv_result)).getText());

		// Row 0 opens the newest recording; iv_right then steps to the older one, and that
		// record's advice and diagnosis time replace the displayed ones.
		ShowEcgActivity show = open(ShowEcgActivity.class, click(a, 0, ShowEcgActivity.class));
		assertEquals("建议2", text(show, R.id.tv_info));
		show.findViewById(R.id.iv_right).performClick();
		assertEquals("建议1", text(show, R.id.tv_info));
		assertEquals("2024-03-01 09:00:00", text(show, R.id.tv_time_check));
	}

	@Test
	public void recordIsDeletedFromTheArchive() throws Exception {
		server.addMeasure("MedicalRecord", 1, 0, "2024-03-02", json("{\"checkuid\":0,\"medicalname\":\"市一医院\",\"checkDate\":\"2024-03-02\","
				+ "\"operateDate\":\"2024-03-02 10:00:00\",\"mrscts\":[{\"checkType\":\"case\",\"photopaths\":[{\"id\":1,\"path\":\"/upload/medicalrecord/1_a.jpg\"}]}]}"));
		MdcRecdArchiveActivityTwo a = open(MdcRecdArchiveActivityTwo.class, self());
		await(() -> rows(a) == 1);
		assertEquals(1, rows(a));

		// The activity itself is the long-click listener; the long click on the first data row
		// raises a confirm dialog, and its positive button deletes the record.
		ListView lv = list(a);
		((AdapterView.OnItemLongClickListener) a).onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list only empties after the deletion round-trip, and the server query below confirms
		// the record is gone from the server as well as the screen.
		await(() -> rows(a) == 0);
		assertEquals(0, rows(a));
		assertEquals(0, json(new HttpOperation().getDatabyNet("GET", "http://www.server.example/admin/medicalrecord/downloadbypage?uid=1&fid=0", null))
				.getAsJsonObject("results").getAsJsonArray("datas").size());
	}

	@Test
	public void doctorReportsMachineReportsAndAssessmentsOpenTheirDetails() throws Exception {
		// Nothing is seeded here, so this test relies on the server already holding one doctor
		// report for user 1.
		HealthReportActivity reports = open(HealthReportActivity.class, self());
		await(() -> rows(reports) == 1);
		ShowReportActivity report = open(ShowReportActivity.class, click(reports, 0, ShowReportActivity.class));
		assertEquals("坚持低盐饮食，每周运动三次以上。", text(report, R.id.tv_sug));
		assertEquals("2024年05月", text(report, R.id.tv_month));

		AioActivity aio = open(AioActivity.class, self());
		// The doctor-name view only exists once the machine-report data has loaded, so its
		// presence serves as the wait condition.
		await(() -> aio.findViewById(R.id.tv_doc_name) != null);
		assertEquals("刘医生", text(aio, R.id.tv_doc_name));
		ListView items = (ListView) aio.findViewById(R.id.lv);
		assertEquals("舒张压", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.tv_detect_name)).getText().toString());
		// a member with no linked account has no machine reports
		AioActivity member = open(AioActivity.class, self().putExtra("fid", 1));
		// The member opened with fid 1 has no reports, so only the empty placeholder shows.
		assertEquals(View.VISIBLE, member.findViewById(R.id.fl_empty).getVisibility());

		// The assessment list also relies on one assessment the server already holds.
		AssessmentActivity assessments = open(AssessmentActivity.class, self());
		await(() -> rows(assessments) == 1);
		AssessmentDetailActivity detail = open(AssessmentDetailActivity.class, click(assessments, 0, AssessmentDetailActivity.class));
		// The serial is filled asynchronously after the detail screen opens, so the test waits for
		// non-empty text before comparing.
		await(() -> text(detail, R.id.tv_serial).length() > 0);
		assertEquals("PG20240301001", text(detail, R.id.tv_serial));
	}
}
