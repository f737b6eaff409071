/*
 * Exercises the doctor screens against the local server that StandInServer starts. The
 * owned-doctors fragment is hosted in a bare BaseActivity after a login done over HTTP. Each test
 * reads the list's two sections, taps through pickers and detail screens, then checks the outcome
 * both on screen and in the server's own replies. The fields host and list are set by openTab, so
 * every test calls it before any row helper. Started activities are not run by Robolectric, so
 * each next screen is built by hand from the intent that started consumes.
 */
package com.lanrefen.healson.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.addr.PartSelectorOneActivity;
import com.lanrefen.healson.addr.PartSelectorTwoActivity;
import com.lanrefen.healson.addr.SelectorActivity;
import com.lanrefen.healson.addr.SelectorThreeActivity;
import com.lanrefen.healson.addr.SelectorTwoActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.doctor.own.DoctorOwnedMainFrg;
import com.lanrefen.healson.doctor.shared.DoctorSharedFrg;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.msg.MsgCenterActivity;
import com.lanrefen.healson.msg.ShowMsgActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The Doctor tab: doctor lists and their filters, a doctor's detail, buying, commenting, messages; sharing one's data. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTabTest {
	/**
	 * A new server is started before each test and stopped after it.
	 */
	private StandInServer server;
	/**
	 * Hosts the doctor fragment; the controller is kept so backToTab can pause and resume the same
	 * activity.
	 */
	private ActivityController<BaseActivity> host;
	/**
	 * The fragment's list: row 0 and the row after the user's doctors are skipped as section rows
	 * by names, the rest are doctors.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0).useAsProxy();
		// the app's database outlives a test (its helpers are singletons): no cached answers of earlier tests
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		db.opendb().delete("T_urlcache", null, null);
		db.closedb();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tabListsMyAndRecommendedDoctorsAndOpensTheMessageCenter() throws Exception {
		openTab("13800000001");
		assertEquals("王建国", myDocs().get(0));
		// A doctor the user already has is kept out of the recommended section, shown by checking
		// both sections for the same name.
		assertTrue(reDocs().contains("刘洋"));
		assertTrue(!reDocs().contains("王建国"));
		// row(1) is the first own doctor, since index 0 is the section row that myDocs skips; that
		// row shows the monthly service line.
		View row = row(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_month_service).getVisibility());
		// The title bar's right text leads to the message center.
		host.get().findViewById(R.id.ll_title_right_text).performClick();
		started(host.get(), MsgCenterActivity.class);
	}

	@Test
	public void cityAndDepartmentFilterTheRecommendedDoctors() throws Exception {
		openTab("13800000001");
		host.get().findViewById(R.id.btn_city).performClick();
		// Each pick builds the picker, taps the named row and returns the intent it started, which
		// feeds the next picker; the third ends at HealsonTwo carrying the joined address, here
		// 浙江省.杭州市.西湖区.
		Intent next = pick(SelectorActivity.class, started(host.get(), SelectorActivity.class), "浙江省", SelectorTwoActivity.class);
		next = pick(SelectorTwoActivity.class, next, "杭州市", SelectorThreeActivity.class);
		next = pick(SelectorThreeActivity.class, next, "西湖区", HealsonTwo.class);
		assertEquals("浙江省.杭州市.西湖区", next.getStringExtra("addr"));
		backToTab(next);
		// Once the address reaches the tab, the recommended section shrinks to the single doctor
		// of that district, and the city button shows only the last part of the address.
		await(() -> reDocs().size() == 1);
		assertEquals("赵敏", reDocs().get(0));
		assertEquals("西湖区", ((TextView) host.get().findViewById(R.id.btn_city)).getText().toString());

		host.get().findViewById(R.id.btn_part).performClick();
		next = pick(PartSelectorOneActivity.class, started(host.get(), PartSelectorOneActivity.class), "外科",
				PartSelectorTwoActivity.class);
		// A department with no matching doctor empties the section and toasts the no-result
		// message.
		backToTab(pick(PartSelectorTwoActivity.class, next, "普通外科", HealsonTwo.class));
		await(() -> reDocs().isEmpty());
		assertEquals("没有查询到结果", ShadowToast.getTextOfLatestToast());

		host.get().findViewById(R.id.btn_part).performClick();
		// Choosing 所有 in the first department picker goes straight back to HealsonTwo without the
		// second picker.
		backToTab(pick(PartSelectorOneActivity.class, started(host.get(), PartSelectorOneActivity.class), "所有", HealsonTwo.class));
		assertEquals("所有", ((TextView) host.get().findViewById(R.id.btn_part)).getText().toString());
	}

	@Test
	public void detailShowsTheCurrentServiceAndCommentsAndMessagesTheDoctor() throws Exception {
		openTab("13800000001");
		// Row 1 is the user's own doctor, so the detail shows the current service period and hides
		// the buy area.
		DoctorDetailActivity d = openDetail(1);
		assertEquals("王建国医生", ((TextView) d.findViewById(R.id.text_title)).getText().toString());
		TextView month = (TextView) d.findViewById(R.id.tv_month_service);
		assertEquals(View.VISIBLE, month.getVisibility());
		assertTrue(month.getText().toString().startsWith("服务时间："));
		assertEquals(View.GONE, d.findViewById(R.id.rl_buy_service).getVisibility());
		ListView comments = (ListView) d.findViewById(R.id.lv);
		// The adapter count minus header views leaves exactly one comment row.
		assertEquals(1, comments.getAdapter().getCount() - comments.getHeaderViewsCount());
		d.findViewById(R.id.rl_msg).performClick();
		Intent msg = started(d, ShowMsgActivity.class);
		// The message screen gets the doctor as a parcel, which must carry uid 10.
		assertEquals(10, ((com.lanrefen.healson.doctor.info.DoctorInfo) msg.getParcelableExtra("doctor")).getUid());
	}

	@Test
	public void buyingARecommendedDoctorsServiceShowsItsDates() throws Exception {
		openTab("13800000001");
		// The row index is the start of the recommended section, myDocs().size() + 2, plus the
		// doctor's place in it; with one own doctor and 刘洋 first, that is 3.
		DoctorDetailActivity d = openDetail(myDocs().size() + 2 + reDocs().indexOf("刘洋"));
		// The service name is waited for because it arrives after the screen opens, and buying
		// needs it loaded.
		await(() -> "呼吸慢病半年服务".equals(text(d, R.id.tv_service_name)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_buy_service).getVisibility());
		d.findViewById(R.id.btn_buy_service).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog buys the service; the screen then switches to the owned layout,
		// with the period shown, the buy area gone and the tab bar visible, and sets RESULT_OK.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> d.findViewById(R.id.tv_month_service).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.rl_buy_service).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_tab).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The server's list of this patient's doctors must now name the bought service.
		assertTrue(get("/admin/doctor/patientdoctors?patientUID=1").contains("呼吸慢病半年服务"));
	}

	@Test
	public void buyingAServiceTheUserAlreadyHoldsIsRefused() throws Exception {
		openTab("13800000002");
		// 2 + index puts the recommended section right after the two section rows, which holds
		// when user 2 has no own doctors.
		DoctorDetailActivity d = openDetail(2 + reDocs().indexOf("刘洋"));
		await(() -> "呼吸慢病半年服务".equals(text(d, R.id.tv_service_name)));
		// bought meanwhile elsewhere (another device)
		new HttpOperation().connectPostbyForm("http://www.server.example/admin/doctor/buyservice",
				"serviceID=20&doctorUID=20&patientUID=2");
		d.findViewById(R.id.btn_buy_service).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen's buy must be refused with this toast.
		await(() -> "您已购买该医生的服务".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已购买该医生的服务", ShadowToast.getTextOfLatestToast());
		String doctors = get("/admin/doctor/patientdoctors?patientUID=2");
		// Equal first and last positions mean serviceDateStart occurs at most once, so the refused
		// buy added no second service.
		assertEquals(doctors.indexOf("serviceDateStart"), doctors.lastIndexOf("serviceDateStart"));
	}

	@Test
	public void aCommentWithAmpersandAndChineseArrivesWhole() throws Exception {
		openTab("13800000001");
		DoctorDetailActivity d = openDetail(1);
		d.findViewById(R.id.tv_comment).performClick();
		Intent i = started(d, DocWriteCommentActivity.class);
		// The comment screen must receive dprid 1 for this doctor.
		assertEquals(1, i.getIntExtra("dprid", -1));
		DocWriteCommentActivity c = Robolectric.buildActivity(DocWriteCommentActivity.class, i).setup().get();
		((RatingBar) c.findViewById(R.id.rb_recommend)).setRating(4);
		((EditText) c.findViewById(R.id.et_comment)).setText("血压稳定 & 服务=好+耐心");
		// The text mixes &, = and + with Chinese, characters that change a form-encoded body
		// unless escaped; the server's reply must hold it unchanged.
		c.findViewById(R.id.btn_submit).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		String comments = get("/admin/doctor/patientdoctors?patientUID=1");
		assertTrue(comments, comments.contains("\"content\":\"血压稳定 & 服务=好+耐心\""));
		// The rating set on the bar must arrive as recommendLevel 4.
		assertTrue(comments.contains("\"recommendLevel\":4"));
	}

	@Test
	public void sharingAddsAndRemovesAReceiver() throws Exception {
		openTab("13800000001");
		// The server's code dictionary is parsed into Dictionary beans and stored through
		// DictServer before the share fragment is built.
		List<Dictionary> codes = new Gson().fromJson(results(get("/admin/codedic/listAll")).toString(),
				new TypeToken<List<Dictionary>>() { }.getType());
		DictServer.getInstance(RuntimeEnvironment.getApplication()).insert(codes);
		// Clearing the application-wide list makes the await below wait for this fragment's own
		// load rather than pass on a value left by an earlier test.
		HealsonApplication.setSharedDocBeans(null);
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be found on the next line.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorSharedFrg()).commitNow();
		ListView shared = (ListView) a.findViewById(R.id.lv);
		await(() -> HealsonApplication.getSharedDocBeans() != null);
		assertEquals(0, shared.getAdapter().getCount());
		a.findViewById(R.id.ll_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
		((EditText) add.findViewById(R.id.et_name)).setText("女儿");
		// Idling the main looper lets work posted by the text changes run before OK is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		add.findViewById(R.id.btn_ok).performClick();
		await(() -> shared.getAdapter().getCount() == 1);
		// The server must now list the receiver under the given name.
		assertTrue(get("/admin/share/getSharer?uid=1").contains("女儿"));
		shared.getAdapter().getView(0, null, shared).findViewById(R.id.iv_relation).performClick();
		// Tapping the row's relation icon opens a confirmation, and tv_ok confirms the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		await(() -> shared.getAdapter().getCount() == 0);
		// An empty results array on the server shows the receiver was removed there too.
		assertEquals("[]", results(get("/admin/share/getSharer?uid=1")).toString());
	}

	// ---- steps

	/** Logs username in as the login screen does and opens the tab in a screen of its own. */
	private void openTab(String username) throws Exception {
		String reply = new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=" + username
				+ "&password=" + SecurityUtil.md5(username, "123456"));
		// The reply's results object is stored as the current user before the fragment is built,
		// so the user is in place when the fragment first loads.
		UserCache user = new Gson().fromJson(results(reply), UserCache.class);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user);
		host = Robolectric.buildActivity(BaseActivity.class).setup();
		// commitNow attaches the fragment synchronously, so list can be found right after.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorOwnedMainFrg())
				.commitNow();
		list = (ListView) host.get().findViewById(R.id.lv);
		// Returns once the recommended section holds a row, or when await gives up after five
		// seconds.
		await(() -> !reDocs().isEmpty());
	}

	/** Opens screen cls with intent, taps the row showing text and returns the next screen's intent. */
	private static Intent pick(Class<? extends Activity> cls, Intent intent, String text, Class<?> next) throws Exception {
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		ListView l = (ListView) a.findViewById(R.id.list);
		// Pickers may fill their list after setup, so the named choice is waited for before the
		// tap.
		await(() -> position(l, text) >= 0);
		// Clicking through the shadow makes the list's item listener run as on a real tap.
		shadowOf(l).performItemClick(position(l, text));
		return started(a, next);
	}

	private static int position(ListView l, String text) {
		// A linear search with equals on each adapter item; -1 when none matches, which keeps pick
		// waiting.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (text.equals(l.getAdapter().getItem(i))) return i;
		return -1;
	}

	/** The pickers return by starting the main screen again, which keeps the new intent. */
	private void backToTab(Intent intent) {
		// Pausing before and resuming after setIntent lets the resume path see the picker's
		// intent, as when the main screen comes back to the front.
		host.pause();
		host.get().setIntent(intent);
		host.resume();
	}

	private DoctorDetailActivity openDetail(int row) throws Exception {
		// Callers count rows from the first row after the header views, so the header count is
		// added.
		shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
		Intent i = started(host.get(), DoctorDetailActivity.class);
		DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class, i).setup().get();
		// Idling lets the detail's posted work run before the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private View row(int position) {
		// Adapter positions include header views, so they are added here; for example row(1) with
		// one header view reads adapter position 2.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Names in the list's rows from index from on, up to the next section header (or the end). */
	private List<String> names(int from) {
		List<String> out = new ArrayList<String>();
		// count leaves out header and footer views, so the loop never reaches a footer position.
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = from; i < count; i++) {
			View v = row(i);
			// A row without tv_hospital is a section row, which ends the section being read.
			if (v.findViewById(R.id.tv_hospital) == null) break;
			out.add(((TextView) v.findViewById(R.id.tv_name)).getText().toString());
		}
		return out;
	}

	private List<String> myDocs() {
		// Index 0 is the first section row, so the user's doctors start at 1.
		return names(1);
	}

	private List<String> reDocs() {
		// Skips row 0, the user's doctors and the second section row; with two own doctors the
		// recommended ones start at 4.
		return names(myDocs().size() + 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String get(String path) {
		// A plain GET to the server's host; tests read the reply as JSON text.
		return new HttpOperation().getDatabyNet("GET", "http://www.server.example" + path, null);
	}

	private static JsonElement results(String reply) {
		// The payload sits in the reply's results member; an empty share list, for example, comes
		// back as [].
		return JsonParser.parseString(reply).getAsJsonObject().get("results");
	}

	private static void await(Callable<Boolean> cond) throws Exception {
		// Polls every 20 ms for up to 5000 ms, running queued main-looper work each round; on
		// timeout it returns without failing and leaves the check to the caller's assertion.
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs work that the final check may have posted, even when the condition
		// held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity a, Class<?> expected) throws Exception {
		// The array lets the lambda keep the intent it took, because getNextStartedActivity
		// removes each intent it returns.
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		// On timeout next[0] is null, so the assertion reports null as the class name rather than
		// throwing on getComponent.
		assertEquals(expected.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
		return next[0];
	}
}
