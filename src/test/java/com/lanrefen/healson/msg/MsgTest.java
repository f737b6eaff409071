/*
 * Tests the messages of user 1, logged in before each test through the asynchronous Loader. The
 * first test logs doctor 13900000010 in as a separate HTTP client and sends a message to user 1.
 * The message service then polls it into the local store, and the test follows it through the
 * message center, the chat, a reply and a case message, checking the server copy last. The second
 * test creates the main screen, polls, and checks that the third hint dot appears, then disappears
 * after the system message is shown in the message center.
 */
package com.lanrefen.healson.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.StartFlow;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

/** Messages of user 1: the poll, the message center, a chat with doctor 10 (王建国) and the unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest extends StartFlow {

	@Before
	public void login() throws Exception {
		// One-element holder, so the anonymous callback can return the loaded user.
		final UserCache[] user = new UserCache[1];
		new Loader<UserCache>() {
			@Override
			public void onSuccess(UserCache bean) {
				user[0] = bean;
			}
		}.loadAssessByAsync("http://www.server.example/loginMobile?username=13800000001&password="
				+ SecurityUtil.md5("13800000001", "123456"), null, LoadConfig.getInstance().setSaveCache(false));
		await(() -> user[0] != null);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user[0]);
	}

	/** One request as another client: returns the session cookie of a login, else the body. */
	private static String call(String path, String body, String cookie) throws Exception {
		// The cookie is passed by hand, so the doctor's session is carried only where it is given.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example" + path).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		// The Set-Cookie header is read before the body. When it is present, only its first
		// name=value part is returned, e.g. "SID=abc; Path=/" gives "SID=abc".
		String set = c.getHeaderField("Set-Cookie");
		// The \A delimiter reads the whole stream as one token; Scanner.next throws
		// NoSuchElementException on an empty body.
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return set != null ? set.split(";")[0] : reply;
	}

	/** The poll of the message service, started as HealsonTwo starts it. */
	private static void poll() throws Exception {
		// Only create is called; two seconds of main-looper time then pass before waiting for an
		// unread message to uid 1 in the local store.
		Robolectric.buildService(MsgService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> !MsgDBServer.getInstance(RuntimeEnvironment.getApplication()).queryUnreadMsgsByToUID(1).isEmpty());
	}

	private static ListView list(View v) {
		return (ListView) v.findViewById(R.id.lv);
	}

	private static int rows(ListView lv) {
		// Counts only data rows by subtracting header and footer views, and returns 0 while no
		// adapter is set.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Returns the first fragment of the given class known to the center's fragment manager, or
	 * null while none is added.
	 */
	private static <F extends Fragment> F page(MsgCenterActivity a, Class<F> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return cls.cast(f);
		return null;
	}

	@Test
	public void doctorsMessageIsPolledShownAnsweredAndACaseMessageSent() throws Exception {
		// Sets the application's current date to now.
		HealsonApplication.setCurSysDate(CalendarUtils.getFormatNowTime());
		// my doctors, as the start loads them
		new Loader<Doc>() { }.loadAssessByAsync("http://www.server.example/" + GloableValue.URL_DOC_PAT_LIST + "?patientUID=1",
				RuntimeEnvironment.getApplication(), LoadConfig.getInstance().setCacheResult(true).setLocal(true));
		// Waits until the doctors of uid 1 are stored locally, so the message center has a doctor
		// row to show.
		await(() -> !DocServer.getInstance(RuntimeEnvironment.getApplication()).queryMyDocInfos(1).isEmpty());
		// Returns the doctor's session cookie, which is passed with the send below.
		String doctor = call("/loginMobile?username=13900000010&password="
				+ SecurityUtil.md5("13900000010", "123456"), null, null);
		// The content is URL-encoded for the form body; type 1 marks this doctor message.
		call("/admin/msg/send", "fromUID=10&toUID=1&type=1&content=" + URLEncoder.encode("请按时服药", "UTF-8"), doctor);
		poll();

		MsgCenterActivity center = open(MsgCenterActivity.class, new Intent());
		await(() -> page(center, MsgPersonalFrg.class) != null && rows(list(page(center, MsgPersonalFrg.class).getView())) == 1);
		ListView docs = list(page(center, MsgPersonalFrg.class).getView());
		// Data rows start after the header views, so the header count is the position of the first
		// doctor.
		View row = docs.getAdapter().getView(docs.getHeaderViewsCount(), null, docs);
		// The hint shows the unread count of one.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_hint)).getText().toString());
		assertEquals("请按时服药", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		docs.performItemClick(row, docs.getHeaderViewsCount(), 0);

		ShowMsgActivity chat = open(ShowMsgActivity.class, started(ShowMsgActivity.class));
		ListView lv = list(chat.getWindow().getDecorView());
		assertEquals(1, rows(lv));
		// read in the chat: the doctor's row counts no unread message
		row = docs.getAdapter().getView(docs.getHeaderViewsCount(), null, docs);
		// After the chat has shown the message, the doctor's row hides its unread count.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_hint).getVisibility());
		((EditText) chat.findViewById(R.id.et_send)).setText("好的 & 谢谢");
		chat.findViewById(R.id.tv_send).performClick();
		// The reply contains "&", and the server check below proves it arrived intact rather than
		// split as a form separator.
		await(() -> rows(lv) == 2);
		assertEquals(2, rows(lv));

		chat.findViewById(R.id.ll_title_right_text).performClick();
		Intent ask = started(PatientConditionMsgActivity.class);
		PatientConditionMsgActivity condition = open(PatientConditionMsgActivity.class, ask);
		type(condition, R.id.et_title, "头晕");
		type(condition, R.id.et_des, "早上起床头晕");
		condition.findViewById(R.id.btn_commit).performClick();
		await(condition::isFinishing);
		// Gives the chat the form's result intent, after which the case message appears as a third
		// row.
		shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, shadowOf(condition).getResultIntent());
		assertEquals(3, rows(lv));
		String stored = new HttpOperation().getDatabyNet("GET",
				"http://www.server.example/admin/msg/getbypage?targetUID=10&toUID=1&pageIndex=0&pageSize=10", null);
		assertTrue(stored.contains("好的 & 谢谢"));
		// The case message is stored with type 2, unlike the doctor's type-1 message.
		assertTrue(stored.contains("\"type\":2"));
	}

	@Test
	public void readingTheUnreadMessageClearsTheDot() throws Exception {
		// The main screen is set up before the poll, so the dot is the one it already shows.
		ActivityController<HealsonTwo> main = Robolectric.buildActivity(HealsonTwo.class).setup();
		View dot = main.get().findViewById(R.id.iv_hint_red3);
		poll();
		await(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// the message center, over the main screen, shows the system message and so reads it
		main.pause();
		MsgCenterActivity center = open(MsgCenterActivity.class, new Intent());
		// Switches the center to the system-message page, which shows the one unread system
		// message.
		center.findViewById(R.id.rb_msg_sys).performClick();
		await(() -> page(center, MsgSystemFrg.class) != null && rows(list(page(center, MsgSystemFrg.class).getView())) == 1);
		main.resume();
		// GONE rather than INVISIBLE is what the dot must end up as.
		assertEquals(View.GONE, dot.getVisibility());
	}
}
