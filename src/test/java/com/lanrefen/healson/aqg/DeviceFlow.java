/*
 * Before each test a fresh temp file holding "{}" is made, its path is published as
 * standin.deviceData, and the server starts and becomes this JVM's proxy. The test user then logs
 * in over HTTP, and the login reply's results become the current user in UserServer, so activities
 * start logged in. After each test the server stops, the property is cleared and the file deleted.
 * The wait helpers poll while driving the main looper.
 */
package com.lanrefen.healson.aqg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Stand-in server with an uploads file of its own, a logged-in user 13800000001 and the steps the tests share. */
public abstract class DeviceFlow {
	/**
	 * Base for admin paths; requests to this host reach the local server through the proxy set in
	 * startServer.
	 */
	protected static final String HOST = "http://www.server.example/admin";
	protected StandInServer server;
	protected File uploads;

	@Before
	public void startServer() throws Exception {
		uploads = File.createTempFile("device-uploads", ".json");
		upload("{}");
		// Set before the server starts, so it sees this test's file.
		System.setProperty("standin.deviceData", uploads.getPath());
		server = StandInServer.start(0).useAsProxy();
		String user = "13800000001";
		String reply = new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=" + user
				+ "&password=" + SecurityUtil.md5(user, "123456"));
		// The results member of the login reply is read as a UserCache and stored as the user now
		// logged in.
		UserServer.getInstance(RuntimeEnvironment.getApplication())
				.insertNowUser(new Gson().fromJson(results(reply), UserCache.class));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("standin.deviceData");
		uploads.delete();
	}

	/** What the devices have uploaded (tables of stubs/server/device-uploads.json). */
	protected void upload(String json) throws Exception {
		// Replaces the whole file each call; nothing from an earlier upload remains.
		Files.write(uploads.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	protected static String today(String pattern) {
		// Formats with the default locale and time zone of this JVM, the same clock the screens
		// use for today.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	protected static JsonElement get(String path) {
		// Plain GET with no body; returns only the reply's results member.
		return results(new HttpOperation().getDatabyNet("GET", HOST + path, null));
	}

	protected static JsonElement results(String reply) {
		// Throws when the reply is not a JSON object, and gives null when it has no results
		// member.
		return JsonParser.parseString(reply).getAsJsonObject().get("results");
	}

	protected static void await(Callable<Boolean> cond) throws Exception {
		// Polls for up to 5000 ms, idling the looper and sleeping 20 ms per pass. On timeout it
		// returns without failing, leaving the caller's assertion to report it.
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle so work posted by the final change is handled before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void clickRightText(Activity a) {
		a.findViewById(R.id.ll_title_right_text).performClick();
		// Idling makes the effect of the click, such as a started activity or a dialog, visible at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog fragment shown last by a. */
	protected static DialogFragment dialog(FragmentActivity a) {
		// Pending fragment transactions are committed first; the result is the last DialogFragment
		// in the manager's list, or null if none is shown.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment last = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment) last = (DialogFragment) f;
		return last;
	}

	protected static void confirm(FragmentActivity a) {
		// Needs a dialog with a btn_confirm to be showing; with none, dialog() yields null and
		// this call throws.
		dialog(a).getView().findViewById(R.id.btn_confirm).performClick();
	}
}
