/*
 * Tests the Archive tab's monthly counts, adding and editing family members, and the glucose and
 * blood-pressure archive tables, against a server started fresh before each test and stopped after
 * it. login fetches the user and the full code dictionary synchronously and stores both in the
 * local databases before any screen opens. Measurements are seeded with pressure or addMeasure,
 * and screens are built with Robolectric. await drains the main looper while background loads
 * finish, and results delivered between activities are fed back by hand with receiveResult.
 */
package com.lanrefen.healson.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrefen.healson.archive.choose.AddFamilyActivity;
import com.lanrefen.healson.archive.choose.ArchiveIndexItemFactory;
import com.lanrefen.healson.archive.choose.FamilyChoiceActivity;
import com.lanrefen.healson.archive.choose.HealthArchiveFragment;
import com.lanrefen.healson.archive.choose.UpdateFamilyActivity;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
	/**
	 * A new instance per test, created in startServer and stopped in stopServer.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
		// One test points the server at a temporary upload file through this system property;
		// clearing it keeps that setting from reaching later tests in the same JVM.
		System.clearProperty("standin.deviceData");
	}

	/**
	 * Synchronous login: the reply's results become a UserCache that is stored as the current
	 * user, then the whole code dictionary is downloaded and inserted locally so screens opened
	 * afterwards can read it.
	 */
	private static UserCache login(String username) throws Exception {
		String reply = new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=" + username
				+ "&password=" + SecurityUtil.md5(username, "123456"));
		UserCache user = new Gson().fromJson(results(reply), UserCache.class);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user);
		List<Dictionary> codes = new Gson().fromJson(results(new HttpOperation().getDatabyNet("GET",
				"http://www.server.example/admin/codedic/listAll", null)), new TypeToken<List<Dictionary>>() { }.getType());
		DictServer.getInstance(RuntimeEnvironment.getApplication()).insert(codes);
		return user;
	}

	private static JsonElement results(String reply) {
		// Every reply wraps its payload under results; this unwraps it and does not check any
		// status field.
		return JsonParser.parseString(reply).getAsJsonObject().get("results");
	}

	private static void await(Callable<Boolean> cond) throws Exception {
		// Polls the condition for up to five seconds, draining the main looper between 20 ms
		// sleeps so callbacks posted by background loads can run. A condition still false at the
		// deadline does not throw, so the assertion that follows reports the failure.
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last drain so work posted just as the condition became true runs before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Seeds one blood-pressure reading with diastolic fixed at 80 and heart rate at 70, keyed by
	 * the same timestamp string the record carries.
	 */
	private void pressure(int uid, int fid, Calendar day, int sbp) {
		JsonObject d = new JsonObject();
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
		d.addProperty("sbp", sbp);
		d.addProperty("dbp", 80);
		d.addProperty("heart_rate", 70);
		d.addProperty("check_date", date);
		server.addMeasure("BloodPressure", uid, fid, date, d);
	}

	private static String badge(GridView grid, String[] pages, String key) {
		// Grid positions follow the order of the pages array, so the key's index in it selects the
		// tile; the key must be present or the index is -1.
		int i = Arrays.asList(pages).indexOf(key);
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_hint_times)).getText().toString();
	}

	@Test
	public void archiveTabCountsTheMonthForSelfAndForAChosenMemberApart() throws Exception {
		// user 2: the url cache of the archive counts outlives a test in this JVM
		login("13800000002");
		// Self (fid 0) gets one reading and member fid 1 gets two, all in the current month, so
		// the blood-pressure badge should read 1 for self and 2 for the member.
		pressure(2, 0, Calendar.getInstance(), 120);
		pressure(2, 1, Calendar.getInstance(), 130);
		pressure(2, 1, Calendar.getInstance(), 135);
		// the watch of user 2 has uploaded steps twice and a heart rate this month
		File uploads = File.createTempFile("device-uploads", ".json");
		uploads.deleteOnExit();
		// Every entry shares the device id and the current time, so all of them fall in this
		// month: two step entries give the step badge 2 and one heart-rate entry gives 1.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), watch = "{\"device_oid\":\"860000000000002\",\"time_begin\":\"" + now + "\"";
		Files.write(uploads.toPath(), ("{\"aqgPedometers\":[" + watch + ",\"value\":900}," + watch + ",\"value\":3000}],"
				+ "\"aqgHeartrates\":[" + watch + ",\"heartrate\":72}]}").getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.deviceData", uploads.getPath());
		// Binds that device to the logged-in user so its uploads count toward this user's archive.
		new HttpOperation().getDatabyNet("GET", "http://www.server.example/admin/aqg/device/bind?deviceId=860000000000002", null);
		HealsonTwo main = Robolectric.buildActivity(HealsonTwo.class).setup().get();
		// the first tab is shown once the ads have loaded; a tab chosen before that is replaced by it
		await(() -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) != null);
		// btn_appsort brings up the archive fragment, which the next wait checks for.
		main.findViewById(R.id.btn_appsort).performClick();
		await(() -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof HealthArchiveFragment);
		final HealthArchiveFragment frg = (HealthArchiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
		final GridView grid = (GridView) frg.getView().findViewById(R.id.gridview);
		// Badges load asynchronously; the self pages apply because no member has been chosen yet.
		await(() -> "1".equals(badge(grid, ArchiveIndexItemFactory.getSelfPages(), "BloodPressure")));
		assertEquals("1", badge(grid, ArchiveIndexItemFactory.getSelfPages(), "BloodPressure"));
		assertEquals("2", badge(grid, ArchiveIndexItemFactory.getSelfPages(), "AqgPedometerArchive"));
		assertEquals("1", badge(grid, ArchiveIndexItemFactory.getSelfPages(), "AqgHeartRateArchive"));

		// The title's right icon starts the family picker; instead of running the picker, the test
		// delivers its result directly.
		frg.getView().findViewById(R.id.ll_title_right_img).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(FamilyChoiceActivity.class.getName(), choose.getComponent().getClassName());
		Intent member = new Intent().putExtra("fid", 1).putExtra("rid", 0).putExtra("name", "张明")
				.putExtra("birthday", "1965-05-12").putExtra("height", "170").putExtra("sex", "0");
		// With this result code the fragment switches the grid to the family page set and reloads
		// the counts for fid 1, which should give 2 readings.
		shadowOf(main).receiveResult(choose, FamilyChoiceActivity.CHOOSE_FAMILY_RESULT, member);
		await(() -> grid.getAdapter().getCount() == ArchiveIndexItemFactory.getFamilyPages().length
				&& "2".equals(badge(grid, ArchiveIndexItemFactory.getFamilyPages(), "BloodPressure")));
		assertEquals("2", badge(grid, ArchiveIndexItemFactory.getFamilyPages(), "BloodPressure"));
	}

	@Test
	public void addingAMemberRefusesAnEmptyNameThenStoresTheMember() throws Exception {
		UserCache user = login("13800000001");
		// The uid extra names the user the new member is added to.
		AddFamilyActivity a = Robolectric.buildActivity(AddFamilyActivity.class,
				new Intent().putExtra("uid", user.getId())).setup().get();
		((TextView) a.findViewById(R.id.et_birthday)).setText("2010-05-01");
		((EditText) a.findViewById(R.id.et_shengao)).setText("140");
		// Saving with only the name empty must be refused with a toast.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("所有信息不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_name)).setText("小明 & 小红");
		// This name contains spaces and an ampersand, and the relations list read back from the
		// server must contain it exactly as typed.
		a.findViewById(R.id.btn_save).performClick();
		// The form finishes once the save completes, and only then is the server queried.
		await(() -> a.isFinishing());
		assertEquals("添加成员成功", ShadowToast.getTextOfLatestToast());
		String list = new HttpOperation().getDatabyNet("GET",
				"http://www.server.example/admin/familyhealth/getRelations?uid=" + user.getId(), null);
		assertTrue(list.contains("\"小明 & 小红\""));
	}

	@Test
	public void anAddedMemberAndThenItsChangedSexAreListedAtOnce() throws Exception {
		login("13800000001");
		FamilyChoiceActivity c = Robolectric.buildActivity(FamilyChoiceActivity.class).setup().get();
		// The root view of the picker's first fragment is the member list, which should hold 3
		// rows for user 1 before the add.
		ListView members = (ListView) c.getSupportFragmentManager().getFragments().get(0).getView();
		await(() -> members.getAdapter().getCount() == 3);
		c.findViewById(R.id.ll_title_right_img).performClick();
		// The add form was started for a result, so the test builds it from that same intent and
		// later passes its result back to the picker, taking the system's part.
		Intent add = shadowOf(c).getNextStartedActivityForResult().intent;
		AddFamilyActivity a = Robolectric.buildActivity(AddFamilyActivity.class, add).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("小明");
		((TextView) a.findViewById(R.id.et_birthday)).setText("2010-05-01");
		((EditText) a.findViewById(R.id.et_shengao)).setText("140");
		// sex_nan selects male, so the new row should read 男.
		a.findViewById(R.id.sex_nan).performClick();
		a.findViewById(R.id.btn_save).performClick();
		await(a::isFinishing);
		// Delivering the form's own result code and intent back to the picker should grow the list
		// to 4 rows, with the new member at row 1.
		shadowOf(c).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		await(() -> members.getAdapter().getCount() == 4);
		assertEquals("男", sex(members, 1));

		// Long-clicking row 1 opens a menu whose first item starts the edit form for that member.
		members.getOnItemLongClickListener().onItemLongClick(members, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
		UpdateFamilyActivity u = Robolectric.buildActivity(UpdateFamilyActivity.class, edit).setup().get();
		// After switching to female and saving, the picker's same row should update once the
		// result is delivered, without reopening the picker.
		u.findViewById(R.id.sex_nv).performClick();
		u.findViewById(R.id.btn_save).performClick();
		await(u::isFinishing);
		shadowOf(c).receiveResult(edit, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		await(() -> "女".equals(sex(members, 1)));
		assertEquals("女", sex(members, 1));
	}

	@Test
	public void aMemberWithoutABirthdayOpensForEditing() throws Exception {
		login("13800000001");
		// No birthday extra is given and height is passed as a float; the form must still open
		// with the name filled in and the birthday field empty.
		UpdateFamilyActivity u = Robolectric.buildActivity(UpdateFamilyActivity.class, new Intent().putExtra("uid", 1)
				.putExtra("fid", 1).putExtra("name", "小明").putExtra("height", 140f)).setup().get();
		assertEquals("小明", ((EditText) u.findViewById(R.id.et_name)).getText().toString());
		assertEquals("", ((TextView) u.findViewById(R.id.et_birthday)).getText().toString());
	}

	private static String sex(ListView members, int row) {
		// Renders the row fresh from the adapter, so the check does not depend on which views
		// happen to be laid out.
		return ((TextView) members.getAdapter().getView(row, null, members).findViewById(R.id.tv_sex)).getText().toString();
	}

	@Test
	public void glucoseArchiveTableShowsEachConditionInItsOwnRow() throws Exception {
		login("13800000001");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// One fasting and one after-meal glucose reading at the same moment; each must end up in
		// its own labelled row of the table.
		for (String[] g : new String[][] { { "tbeforemeals", "6.2" }, { "taftermeals", "8.4" } }) {
			JsonObject d = new JsonObject();
			d.addProperty("glucose", g[1]);
			d.addProperty("condition", g[0]);
			d.addProperty("check_date", now);
			server.addMeasure("BloodGlucose", 1, 0, now, d);
		}
		// The archive extra selects which archive the shared base activity shows.
		ArchiveBaseActivity a = Robolectric.buildActivity(ArchiveBaseActivity.class, new Intent()
				.putExtra("uid", 1).putExtra("fid", 0).putExtra("archive", "archive_glucose")).setup().get();
		await(() -> "6.2".equals(highest(a, "空腹")));
		assertEquals("6.2", highest(a, "空腹"));
		assertEquals("8.4", highest(a, "餐后"));
	}

	/** The 最高 cell of the data table's row labelled condition. */
	private static String highest(Activity a, String condition) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches substrings, so the loop keeps only the view whose whole text
		// equals the label and reads the second child of that view's parent row.
		a.getWindow().getDecorView().findViewsWithText(found, condition, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (condition.contentEquals(((TextView) v).getText()))
				return ((TextView) ((ViewGroup) v.getParent()).getChildAt(1)).getText().toString();
		// Returns null when no row carries exactly that label, which keeps an await on it polling.
		return null;
	}

	@Test
	public void pressureArchiveShowsEachMonthAcrossTheYearAndAnEmptyMonth() throws Exception {
		login("13800000001");
		// last is set to the 15th before it moves back a month, so the reading sits in the middle
		// of the previous month.
		Calendar now = Calendar.getInstance(), last = Calendar.getInstance();
		last.set(Calendar.DAY_OF_MONTH, 15);
		last.add(Calendar.MONTH, -1);
		// Self has one reading this month and one last month; member fid 1's reading last month
		// must not show up in self's list.
		pressure(1, 0, now, 121);
		pressure(1, 0, last, 142);
		pressure(1, 1, last, 150);
		final ArchiveBaseActivity a = Robolectric.buildActivity(ArchiveBaseActivity.class, new Intent()
				.putExtra("uid", 1).putExtra("fid", 0).putExtra("archive", "archive_pressure")).setup().get();
		// rb_detail switches to the list of individual readings.
		a.findViewById(R.id.rb_detail).performClick();
		await(() -> a.findViewById(R.id.lv) != null && ((ListView) a.findViewById(R.id.lv)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 1);
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_high)).getText().toString().contains("121"));

		// tv_pre steps one month back; the list should then show only last month's reading, and
		// the month label should match CalendarUtils's format for that month.
		a.findViewById(R.id.tv_pre).performClick();
		await(() -> lv.getAdapter().getCount() == 1
				&& ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_high)).getText().toString().contains("142"));
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_high)).getText().toString().contains("142"));
		assertEquals(CalendarUtils.getCalendarMonth(last), ((TextView) a.findViewById(R.id.tv_info_time)).getText().toString());

		// Two months back holds no readings, so the list must empty instead of keeping the
		// previous month's row.
		a.findViewById(R.id.tv_pre).performClick();
		await(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void monthStepsMoveTheCalendarAcrossTheYear() {
		// Results are yyyyMMdd strings, and the expected values cross the year boundary in both
		// directions from a day in January.
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JANUARY, 20);
		assertEquals("20231201", CalendarUtils.getPreMonthFirstDay(c));
		assertEquals("20231231", CalendarUtils.getMonthLastDay(c));
		assertEquals("20240101", CalendarUtils.getNextMonthFirstDay(c));
	}
}
