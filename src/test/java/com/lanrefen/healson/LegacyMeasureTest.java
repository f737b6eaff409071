/*
 * Robolectric tests that log in through LegacyFlow, drive the older measuring, archive, chart,
 * ECG, hospital-record and offline screens by clicking their views, and check what they show.
 * Readings are often posted straight through HttpOperation before a screen opens, so that screen's
 * first load already sees them. Charts are read by reflection from a screen's mDataSet field,
 * which points waits for; a test that needs a later reload nulls that field first. ecgDevice
 * restarts the server with extra ECG data, so a test must call it before logging in.
 */
package com.lanrefen.healson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenex.bluetoothauotpair.BlutoothHelper;
import com.dornenex.model.Records;
import com.hlmt.android.bt.Meters;
import com.hlmt.tools.bg.BGRecord;
import com.lanrefen.healson.archive.ArchiveLineChartFragment;
import com.lanrefen.healson.archive.bady.BodyArchiveActivity;
import com.lanrefen.healson.bean.BeanBingLi;
import com.lanrefen.healson.bean.BeanTu;
import com.lanrefen.healson.archive.glucose.BloodGlucoseArchiveActivity;
import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.healson.counter.BodyAnalysisFourActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.neth.SavePhotoRequest;
import com.lanrefen.healson.util.BecomeBase64;
import com.lanrefen.health.healson.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import standin.StandInServer;

/** The older version's measuring, hospital records, charts and offline screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMeasureTest extends LegacyFlow {

	/** The points the blood-pressure chart of the user's archive draws this month. */
	private String chartOfThisMonth() throws Exception {
		// Reads two series for uid 1 and fid 0, so both pressures of each day come out together,
		// e.g. "120 80 ".
		return points(open(QinqingXieYaActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0)), 2);
	}

	/** The points of the first n series of a chart screen (the others draw the reference lines), once it has loaded. */
	private static String points(Object c, int n) throws Exception {
		// The wait passes as soon as mDataSet is set. A caller wanting the result of a later load
		// must null the field first, or the old dataset is read at once.
		await(() -> ReflectionHelpers.getField(c, "mDataSet") != null);
		XYMultipleSeriesDataset d = ReflectionHelpers.getField(c, "mDataSet");
		StringBuilder sb = new StringBuilder();
		// Only positive Y values are kept, so days charted as 0 drop out. The closing replace
		// trims a ".0" before each space, so 120.0 becomes "120" while 120.67 stays.
		for (int i = 0; i < n; i++)
			for (int j = 0; j < d.getSeriesAt(i).getItemCount(); j++)
				if (d.getSeriesAt(i).getY(j) > 0) sb.append(d.getSeriesAt(i).getY(j)).append(' ');
		return sb.toString().replace(".0 ", " ");
	}

	/**
	 * The id must name a TextView on this screen, or the cast or the getText call throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aBloodPressureOutOfRangeIsRefusedAndOneInRangeIsChartedFromAnEmptyRange() throws Exception {
		Healson h = logIn("13800000001", "123456");
		// The month is empty at the start, so the later assertion sees the saved reading alone.
		assertEquals("", chartOfThisMonth());
		h.findViewById(R.id.menu_bloodp).performClick();
		HealXueYaDectionActivity a = open(HealXueYaDectionActivity.class, started(HealXueYaDectionActivity.class));
		a.findViewById(R.id.rb_weifu).performClick();
		a.findViewById(R.id.rb_anjing).performClick();
		// With systolic 250 the save is expected to end in the failure toast.
		type(a, R.id.et_shousuoya, "250");
		type(a, R.id.et_shuzhangya, "80");
		type(a, R.id.et_xinlv, "70");
		ShadowToast.reset();
		a.findViewById(R.id.btn_xueya_save).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
		// The button is enabled by hand so that the second click is handled.
		a.findViewById(R.id.btn_xueya_save).setEnabled(true);
		type(a, R.id.et_shousuoya, "120");
		a.findViewById(R.id.btn_xueya_save).performClick();
		// The successful save starts the archive with fid 0, the same fid chartOfThisMonth opens.
		Intent archive = started(BloodPressureArchiveActivity.class);
		assertEquals(0, archive.getIntExtra("fid", -1));
		open(BloodPressureArchiveActivity.class, archive);
		assertEquals("120 80 ", chartOfThisMonth());
	}

	@Test
	public void theArchivesComeBackAfterARotationOnEachOfTheirPages() throws Exception {
		logIn("13800000001", "123456");
		for (Class<? extends FragmentActivity> c : java.util.Arrays.asList(BloodPressureArchiveActivity.class,
				BloodGlucoseArchiveActivity.class, BodyArchiveActivity.class)) {
			// Each archive is built for uid 1 and fid 0 and waits until its beans field is filled.
			ActivityController<? extends FragmentActivity> a = Robolectric.buildActivity(c, new Intent().putExtra("uid", 1).putExtra("fid", 0)).setup();
			await(() -> ReflectionHelpers.getField(a.get(), "beans") != null);
			// The titles array gives the page count. Its first and last two pages are tried, so
			// with five titles those are pages 0, 3 and 4.
			int pages = ((String[]) ReflectionHelpers.getField(a.get(), "titles")).length;
			for (int page : new int[] { 0, pages - 2, pages - 1 }) {
				// After setFragmentPosition is called by reflection, idling the main looper lets
				// the fragment change run before the activity is recreated.
				ReflectionHelpers.callInstanceMethod(a.get(), "setFragmentPosition", ReflectionHelpers.ClassParameter.from(int.class, page));
				shadowOf(Looper.getMainLooper()).idle();
				// After the recreate, the fragment in fl_content_show must still be an
				// ArchiveLineChartFragment with a showBean.
				a.recreate();
				await(() -> ReflectionHelpers.getField(a.get(), "beans") != null);
				Fragment shown = a.get().getSupportFragmentManager().findFragmentById(R.id.fl_content_show);
				assertEquals(c.getSimpleName(), ArchiveLineChartFragment.class, shown.getClass());
				assertTrue(ReflectionHelpers.getField(shown, "showBean") != null);
			}
		}
	}

	@Test
	public void theTypedDeviceNumberIsBound() throws Exception {
		logIn("13800000001", "123456");
		AddEquipment a = open(AddEquipment.class, new Intent());
		type(a, R.id.equipment, "A20250001");
		a.findViewById(R.id.ok).performClick();
		String url = "http://www.server.example/admin/device/userdevices?uid=1&deviceType=electrocardiogram";
		// The binding is checked on the server's device list for uid 1, polled until the typed
		// number appears.
		await(() -> new HttpOperation().getDatabyNet("GET", url, null).contains("\"deviceno\":\"A20250001\""));
		assertTrue(new HttpOperation().getDatabyNet("GET", url, null).contains("\"deviceno\":\"A20250001\""));
	}

	@Test
	public void aDayOfSeveralPressureReadingsIsChartedAsTheirAverageToTwoDecimals() throws Exception {
		logIn("13800000001", "123456");
		// Today's date is used so that the readings fall in the month the chart opens on.
		String day = "&heart_rate=70&condition=yquiet&havepill=yno&check_date=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Three readings on one day: systolic (120+121+121)/3 = 120.666…, charted as 120.67, and
		// diastolic (80+80+81)/3 = 80.333…, charted as 80.33.
		for (String bp : new String[] { "sbp=120&dbp=80", "sbp=121&dbp=80", "sbp=121&dbp=81" })
			new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bloodpressuredataupload", bp + day);
		assertEquals("120.67 80.33 ", chartOfThisMonth());
	}

	@Test
	public void theAutomaticPressureScreenShowsTheLatestReading() throws Exception {
		Healson h = logIn("13800000001", "123456");
		// The reading is posted before the screen opens, so the automatic view can show it on its
		// first fetch.
		new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bloodpressuredataupload",
				"sbp=130&dbp=85&heart_rate=70&condition=yquiet&havepill=yno&check_date=2025-01-02");
		h.findViewById(R.id.menu_bloodp).performClick();
		HealXueYaDectionActivity a = open(HealXueYaDectionActivity.class, started(HealXueYaDectionActivity.class));
		a.findViewById(R.id.tv_xueya_zidongjiance).performClick();
		await(() -> "130".equals(text(a, R.id.tv_shousuoya)));
		assertEquals("130", text(a, R.id.tv_shousuoya));
	}

	@Test
	public void bloodGlucoseIsSavedByHandAndFromTheMeterAndCharted() throws Exception {
		Healson h = logIn("13800000001", "123456");
		h.findViewById(R.id.menu_bloods).performClick();
		HealXueTangDetectionActivity a = open(HealXueTangDetectionActivity.class, started(HealXueTangDetectionActivity.class));
		// A reading typed by hand is saved first; its archive is started with fid 0.
		type(a, R.id.et_xuetangnum, "6.5");
		a.findViewById(R.id.btn_savexuetang).performClick();
		assertEquals(0, started(BloodGlucoseArchiveActivity.class).getIntExtra("fid", -1));
		// the meter's last record, after a meal
		Meters.loadBG(new BGRecord("2024/03/01", "07:00", 5.2f, 1), new BGRecord("2024/03/01", "09:30", 7.4f, 2));
		// The meter records are loaded before the automatic path starts; the fifth step is
		// expected to show 7.4, the second of them.
		a.findViewById(R.id.btn_zidongjiance).performClick();
		// Idling commits the fragment transaction, so the fragmentzidongjiance tag can be found.
		shadowOf(Looper.getMainLooper()).idle();
		a.getFragmentManager().findFragmentByTag("fragmentzidongjiance").getView().findViewById(R.id.zidongjiance_start).performClick();
		// The request for a result is kept so that FourSetpActivity's result can be delivered back
		// to the first screen by hand.
		ShadowActivity.IntentForResult step = shadowOf(a).getNextStartedActivityForResult();
		FourSetpActivity f = open(FourSetpActivity.class, started(FourSetpActivity.class));
		f.findViewById(R.id.jibamaode_button).performClick();
		// The service FourSetpActivity asked for is built from its intent and started with flags 0
		// and start id 1.
		ServiceController<?> meter = Robolectric.buildService(com.dornenex.model.BluetoothService.class, shadowOf(f).getNextStartedService())
				.create().startCommand(0, 1);
		// Advancing the main looper by fifteen seconds runs the work the service posts, including
		// delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// The service is destroyed and Meters cleared before the step's result is passed on.
		meter.destroy();
		Meters.clear();
		shadowOf(a).receiveResult(step.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		FiveStepActivity five = open(FiveStepActivity.class, started(FiveStepActivity.class));
		assertEquals("7.4", text(five, R.id.textView));
		five.findViewById(R.id.button_2).performClick();
		five.findViewById(R.id.button_2_1).performClick();
		started(BloodGlucoseArchiveActivity.class);
		// The chart opens on its first series, the hand-typed 6.5.
		QinqingXIeTangActivity chart = open(QinqingXIeTangActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0));
		assertEquals("6.5 ", points(chart, 1));
		// Nulling mDataSet makes points wait for the reload that the after-meal button starts,
		// rather than read the old dataset.
		ReflectionHelpers.setField(chart, "mDataSet", null);
		chart.findViewById(R.id.btn_eatafter).performClick();
		assertEquals("7.4 ", points(chart, 1));
	}

	@Test
	public void aChartStepsToTheNextMonthAsYyyyMMddThroughItsLastDay() throws Exception {
		logIn("13800000001", "123456");
		QinqingXIeTangActivity chart = open(QinqingXIeTangActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0));
		// The opening load finishes before starttime is changed.
		points(chart, 1);
		// The range lives in GloableValue as yyyyMMdd strings.
		GloableValue.starttime = "20200101";
		ReflectionHelpers.setField(chart, "mDataSet", null);
		// year_iv moves one month on. Starting in January, it sets February of a leap year, so the
		// stop time ends on the 29th.
		chart.findViewById(R.id.year_iv).performClick();
		// No readings fall in that month, so no points are kept.
		assertEquals("", points(chart, 1));
		assertEquals("20200201-20200229", GloableValue.starttime + "-" + GloableValue.stoptime);
	}

	@Test
	public void theAnalysisScreensChartTheReadingsOnOpeningAndForARange() throws Exception {
		logIn("13800000001", "123456");
		// The same day suffix goes on both posts.
		String day = "&havepill=yno&check_date=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bloodpressuredataupload", "sbp=130&dbp=85&heart_rate=70&condition=yquiet" + day);
		new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bloodglucosedataupload", "glucose=6.5&condition=tbeforemeals" + day);
		// The analysis fragment in rl_content draws the chart. Only its first series is read, and
		// it holds 85, the diastolic value.
		Fragment bp = open(XieYaFenXiActivity.class, new Intent()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
		assertEquals("85 ", points(bp, 1));
		// The range button is expected to leave two child views in show_bloodchart.
		bp.getView().findViewById(R.id.btn_nian).performClick();
		ViewGroup charts = bp.getView().findViewById(R.id.show_bloodchart);
		await(() -> charts.getChildCount() == 2);
		assertEquals(2, charts.getChildCount());
		Fragment bg = open(XieTangFenxiActivity.class, new Intent()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
		assertEquals("6.5 ", points(bg, 1));
		// mDataSet is nulled so that the year button's reload is awaited.
		ReflectionHelpers.setField(bg, "mDataSet", null);
		bg.getView().findViewById(R.id.btn_xuetang_year).performClick();
		ViewGroup lines = bg.getView().findViewById(R.id.ll_show_xuetangfenxi);
		assertEquals("6.5 ", points(bg, 1));
		// The glucose range shows one line view and the same point as on opening.
		assertEquals(1, lines.getChildCount());
	}

	@Test
	public void thePressureAnalysisOpensOnAMonthWithoutReadings() throws Exception {
		logIn("13800000001", "123456");
		Fragment bp = open(XieYaFenXiActivity.class, new Intent()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
		// With no readings posted, every value is zero, so points keeps none.
		assertEquals("", points(bp, 1));
	}

	@Test
	public void theGlucoseAnalysisOpensOnAMonthWithoutReadings() throws Exception {
		logIn("13800000001", "123456");
		Fragment bg = open(XieTangFenxiActivity.class, new Intent()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
		assertEquals("", points(bg, 1));
	}

	/** The stand-in again, with two recordings of ECG device 1001 and the given bindings of users to devices. */
	private void ecgDevice(String userDevices) throws Exception {
		// The running server is stopped before its data is copied.
		server.stop();
		Path dir = Files.createTempDirectory("standin");
		// Every plain file beside DEFAULT_DATA is copied into a new temporary directory, so the
		// ECG file is added to a copy and not to the default data.
		for (File f : new File(StandInServer.DEFAULT_DATA).getParentFile().listFiles())
			if (f.isFile()) Files.copy(f.toPath(), dir.resolve(f.getName()));
		// This string fills each recording's cardiograph field.
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
		// %1$d fills the case id, the day and the advice suffix from one number, so recordings 1
		// and 2 differ in all three.
		String ecg = "{\"caseId\":\"C%1$d\",\"deviceno\":\"1001\",\"recordingTime\":\"2025-01-0%1$d 08:00:00\",\"advice\":\"窦性心律%1$d\",\"cardiograph\":\"" + png + "\"}";
		// userDevices is put into the array as given, so an empty string gives no bindings.
		Files.write(dir.resolve("standin-ecg.json"), ("{\"userDevices\":[" + userDevices + "],\"ecgRecordings\":[" + String.format(ecg, 1) + "," + String.format(ecg, 2) + "]}").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port; the server then reads the copied data file.
		server = StandInServer.start(0, dir.resolve("standin-data.json").toString()).useAsProxy();
	}

	@Test
	public void theOlderEcgScreenBindsTheMeterAndThenShowsItsRecordings() throws Exception {
		// With no bindings, the device has to be bound through the screen's dialog.
		ecgDevice("");
		Healson h = logIn("13800000001", "123456");
		h.findViewById(R.id.menu_hearte).performClick();
		HealXinDianDetectionActivity a = open(HealXinDianDetectionActivity.class, started(HealXinDianDetectionActivity.class));
		// The screen has loaded once equipmentType is set.
		await(() -> ReflectionHelpers.getField(a, "equipmentType") != null);
		a.findViewById(R.id.add_s).performClick();
		Dialog meter = ShadowDialog.getLatestDialog();
		((TextView) meter.findViewById(R.id.et_custom_name)).setText("1001");
		meter.findViewById(R.id.btn_custom_ok).performClick();
		System.gc(); // the reply's listener is held by the loader alone
		await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen fetches the bound device's recordings and shows the first
		// advice.
		TextView advice = (TextView) open(HealXinDianDetectionActivity.class, new Intent()).findViewById(R.id.content);
		await(() -> "窦性心律1".contentEquals(advice.getText()));
		assertEquals("窦性心律1", advice.getText().toString());
	}

	@Test
	public void anEcgRecordingIsBoundToTheUserAndPagedInTheArchiveAndAnotherDeleted() throws Exception {
		// Device 1001 is already bound to uid 1, so the recordings show right away.
		ecgDevice("{\"id\":9,\"uid\":1,\"deviceId\":5,\"deviceType\":\"electrocardiogram\",\"deviceno\":\"1001\"}");
		Healson h = logIn("13800000001", "123456");
		h.findViewById(R.id.menu_hearte).performClick();
		HealXinDianDetectionActivity a = open(HealXinDianDetectionActivity.class, started(HealXinDianDetectionActivity.class));
		TextView advice = (TextView) a.findViewById(R.id.content);
		await(() -> "窦性心律1".contentEquals(advice.getText()));
		// next moves to the second recording.
		a.findViewById(R.id.next).performClick();
		assertEquals("窦性心律2", advice.getText().toString());
		// save binds the shown recording, and the screen falls back to the remaining one.
		a.findViewById(R.id.save).performClick();
		await(() -> "窦性心律1".contentEquals(advice.getText()));
		assertEquals("窦性心律1", advice.getText().toString());
		// Deleting the last unbound recording empties the advice and brings the toast for no data
		// left.
		a.findViewById(R.id.del).performClick();
		await(() -> advice.getText().length() == 0);
		assertEquals("暂时没有需要绑定的心电数据！", ShadowToast.getTextOfLatestToast());

		// The archive lists only the recording bound by save.
		HeartDanganActivty list = open(HeartDanganActivty.class, new Intent().putExtra("tag", 1).putExtra("uid", 1));
		ListView lv = (ListView) list.findViewById(R.id.lv_showlistview);
		await(() -> lv.getAdapter() != null);
		assertEquals("2025-01-02 08:00:00|", rows(lv, R.id.tv_heart_time));
		// The click passes a null view for row 0, so the list's item listener runs without a row
		// view.
		lv.performItemClick(null, 0, 0);
		HeartDanganDetailsActivity d = open(HeartDanganDetailsActivity.class, started(HeartDanganDetailsActivity.class));
		assertEquals("检测时间 :2025-01-02 08:00:00", text(d, R.id.tv_heart_time));
	}

	@Test
	public void theEcgArchiveEndsItsLoadingWhenTheServerCannotBeReached() throws Exception {
		// The server is stopped before any login.
		server.stop();
		HeartDanganActivty list = open(HeartDanganActivty.class, new Intent().putExtra("tag", 1).putExtra("uid", 1));
		// After the failed request the loading dialog field is expected to be null again, and no
		// adapter is set.
		await(() -> ReflectionHelpers.getField(list, "mLoadDlg") == null);
		assertEquals(null, ReflectionHelpers.getField(list, "mLoadDlg"));
		assertEquals(null, ((ListView) list.findViewById(R.id.lv_showlistview)).getAdapter());
	}

	@Test
	public void theBodyFatScreenShowsTheLastReadingAndItIsCharted() throws Exception {
		Healson h = logIn("13800000001", "123456");
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		// The space in the timestamp is sent as %20 inside the form body.
		new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bodyconstitutiondataupload",
				"age=30&height=170&weight=70&body_fat_rate=20&bone_mass=3&musle_mass=40&visceral_fat_level=5&body_water_content=55"
						+ "&calorie=1600&body_mass=24.2&weight_judge=1&check_date=" + now.replace(" ", "%20"));
		h.findViewById(R.id.menu_check).performClick();
		BodyAnalysisFourActivity a = open(BodyAnalysisFourActivity.class, started(BodyAnalysisFourActivity.class));
		TextView weight = (TextView) a.findViewById(R.id.tz_text);
		await(() -> weight.getText().length() > 0);
		// The weight is shown with one decimal and a Kg suffix.
		assertEquals("70.0Kg", weight.getText().toString());
		// The chart point of 70.0 loses its ".0" in points.
		assertEquals("70 ", points(open(TiZhiFenXiActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0)), 1));
	}

	@Test
	public void aScaleReadingKeepsItsWeightInKilograms() {
		// weight 02bc = 70.0 kg, height aa = 170 cm
		Records r = BlutoothHelper.parseMeaage("ffffc011000000000000" + "1eaa02bc00c81e01900502260640");
		// The BMI follows from those values: 70 / 1.7² = 24.22, given as "24.2".
		assertEquals(70.0f, r.getRweight(), 0.001f);
		assertEquals("24.2", r.getSbmi());
	}

	@Test
	public void theMembersToMeasureAreListedByName() throws Exception {
		// The member is written to the local database before the screen opens, so its list reads
		// it at once.
		new DBServer(RuntimeEnvironment.getApplication()).addSelectedUser("张三", "1990-01-01", "男", "户主", "170", "13800000001", "70");
		DanAnAddActivity a = open(DanAnAddActivity.class, new Intent());
		assertEquals("张三|", rows((ListView) a.findViewById(R.id.lv_showlist), R.id.tv_name));
	}

	@Test
	public void aDayOfTwoBodyReadingsIsChartedAsTheirAverageToTwoDecimals() throws Exception {
		logIn("13800000001", "123456");
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		for (String weight : new String[] { "70", "70.91" })
			new HttpOperation().connectPostbyForm("http://www.server.example/admin/healthexam/bodyconstitutiondataupload",
					"age=30&height=170&weight=" + weight + "&body_fat_rate=20&bone_mass=3&musle_mass=40&visceral_fat_level=5&body_water_content=55"
							+ "&calorie=1600&body_mass=24.2&weight_judge=1&check_date=" + now.replace(" ", "%20"));
		// The day's average is (70 + 70.91) / 2 = 70.455, charted as 70.46.
		assertEquals("70.46 ", points(open(TiZhiFenXiActivity.class, new Intent().putExtra("uid", 1).putExtra("fid", 0)), 1));
	}

	@Test
	public void aHospitalRecordIsPhotographedNamedLinkedAndUploaded() throws Exception {
		Healson h = logIn("13800000001", "123456");
		h.findViewById(R.id.menu_bingli).performClick();
		HealRecordActivity rec = open(HealRecordActivity.class, started(HealRecordActivity.class));
		rec.findViewById(R.id.btn_binglicaiji).performClick();
		BingLiCaiJiActivity cap = open(BingLiCaiJiActivity.class, started(BingLiCaiJiActivity.class));
		cap.findViewById(R.id.binglitianjia).performClick();
		// The add button must ask for a camera capture.
		ShadowActivity.IntentForResult camera = shadowOf(cap).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A 4×4 bitmap comes back in the data extra as the captured photo.
		shadowOf(cap).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// Reopening the record screen shows the new local case.
		rec = open(HealRecordActivity.class, new Intent());
		ListView cases = (ListView) rec.findViewById(R.id.lv_show_bingli);
		// The long-click listener is called directly for row 0; pop1 of its popup brings the
		// naming dialog.
		cases.getOnItemLongClickListener().onItemLongClick(cases, cases, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop1).performClick();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.EditText) name.findViewById(R.id.username_edit)).setText("门诊");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		cases.getOnItemLongClickListener().onItemLongClick(cases, cases, 0, 0);
		// pop2 asks for a relation through AddRelationList, opened here from the request's intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(rec).getNextStartedActivityForResult();
		AddRelationList people = open(AddRelationList.class, pick.intent);
		ListView lv = (ListView) people.findViewById(R.id.lv_showrelaton);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		// After the row click, the result goes back with code 0 and no data.
		shadowOf(rec).receiveResult(pick.intent, 0, null);
		ShadowToast.reset();
		rec.findViewById(R.id.btn_shangchuanyunduan).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// A successful upload leaves no local cases in the list.
		assertEquals(0, cases.getAdapter().getCount());

		// The server's record list for uid 1 is expected to hold just the uploaded case, with one
		// photo.
		HealBingLiRecodeActivity list = open(HealBingLiRecodeActivity.class, new Intent().putExtra("tag", 1).putExtra("uid", 1));
		ListView records = (ListView) list.findViewById(R.id.listview);
		await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		records.performItemClick(null, 0, 0);
		HealRecordMedicalRecord r = open(HealRecordMedicalRecord.class, started(HealRecordMedicalRecord.class));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.hor_listview1)).getAdapter().getCount());
	}

	@Test
	public void anUploadRemovesOnlyTheCaseItSent() throws Exception {
		logIn("13800000001", "123456");
		DBServer db = new DBServer(RuntimeEnvironment.getApplication());
		// Two unsynced cases are inserted, and only the first listed one gets a photo.
		db.insertBingli(new BeanBingLi("2025-01-02 08:00:00", "张三", "未同步云端", "门诊", "-1", -1));
		db.insertBingli(new BeanBingLi("2025-01-03 08:00:00", "张三", "未同步云端", "复诊", "-1", -1));
		db.insertOne(new BeanTu(db.findBingli().get(0).getCaseId(), 1,
				BecomeBase64.bitmapToBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
		HealRecordActivity rec = open(HealRecordActivity.class, new Intent());
		ShadowToast.reset();
		rec.findViewById(R.id.btn_shangchuanyunduan).performClick();
		await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// One case stays after the upload: the one marked 复诊.
		assertEquals(1, ((ListView) rec.findViewById(R.id.lv_show_bingli)).getAdapter().getCount());
		assertEquals("复诊", db.findBingli().get(0).getStatus());
	}

	@Test
	public void aRecordPhotoIsDeleted() throws Exception {
		logIn("13800000001", "123456");
		// Two three-byte files in a new temporary directory serve as the photos.
		File dir = Files.createTempDirectory("photos").toFile();
		String[] photos = { new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath() };
		for (String p : photos) Files.write(new File(p).toPath(), new byte[] { 1, 2, 3 });
		// They are sent as case files, with the other two kinds empty.
		new SavePhotoRequest(RuntimeEnvironment.getApplication()).uploadFiles("门诊", "2025-01-02",
				photos, "casefiles", new String[0], "inspectfiles", new String[0], "assayfiles");
		HealBingLiRecodeActivity list = open(HealBingLiRecodeActivity.class, new Intent().putExtra("tag", 1).putExtra("uid", 1));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		HealRecordMedicalRecord r = open(HealRecordMedicalRecord.class, started(HealRecordMedicalRecord.class));
		AdapterView<?> cases = (AdapterView<?>) r.findViewById(R.id.hor_listview1);
		assertEquals(2, cases.getAdapter().getCount());
		// The first photo is selected, then deleted; the list is expected to shrink to one.
		cases.performItemClick(null, 0, 0);
		r.findViewById(R.id.shanchu).performClick();
		await(() -> cases.getAdapter().getCount() == 1);
		assertEquals("删除照片成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cases.getAdapter().getCount());
	}

	@Test
	public void theOfflineScreensRegisterLogInAndOpen() throws Exception {
		// The register, login and home screens work without a login to the server.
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
		// The home greeting starts with the nickname given at registration, followed by a comma.
		assertTrue(((TextView) home.findViewById(R.id.tv_name)).getText().toString().startsWith("小林,"));
		home.findViewById(R.id.bt_daycheck).performClick();
		open(BodyInfoActivity.class, started(BodyInfoActivity.class));
		KnowledgeActivity k = open(KnowledgeActivity.class, new Intent());
		// The knowledge screen is expected to fill its breakfast recommendations on opening.
		assertTrue(((android.view.ViewGroup) k.findViewById(R.id.ll_recom_breakfast)).getChildCount() > 0);
		open(SportLibActivity.class, new Intent()).findViewById(R.id.btnStart).performClick();
	}
}
