/*
 * Provides the setup and steps shared by the More and member tests. Before each test a new
 * StandInServer is started and marked for use as proxy, and after each test it is stopped. login
 * mirrors the login screen: it hashes the password, stores the returned user as current, and then
 * stores the full code dictionary. The remaining helpers wait on the main looper, follow started
 * activities, open screens and the More tab, and type into fields. Tests call login before opening
 * screens, so that a current user and the code dictionary are already stored.
 */
package com.lanrefen.healson.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Stand-in server per test, a logged-in user with the code dictionary, and the steps the tests share. */
public abstract class MoreFlow {
	/**
	 * Holds the server of the running test; a new one replaces it before every test.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs username in (password 123456) as the login screen does and stores it as the current user, with the dictionary. */
	protected static UserCache login(String username) throws Exception {
		// The password is sent as SecurityUtil.md5 of the username and "123456", the same hash the
		// login screen builds.
		String reply = new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=" + username
				+ "&password=" + SecurityUtil.md5(username, "123456"));
		// The user object sits under "results" in the login reply.
		UserCache user = new Gson().fromJson(results(reply), UserCache.class);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user);
		// results returns a JsonElement, so toString serializes the array again for Gson to read
		// with the list type.
		List<Dictionary> codes = new Gson().fromJson(results(get("/admin/codedic/listAll")).toString(),
				new TypeToken<List<Dictionary>>() { }.getType());
		DictServer.getInstance(RuntimeEnvironment.getApplication()).insert(codes);
		return user;
	}

	protected static String get(String path) {
		return new HttpOperation().getDatabyNet("GET", "http://www.server.example" + path, null);
	}

	/**
	 * Returns null when the reply lacks "results", and throws when the reply is not a JSON object.
	 */
	protected static com.google.gson.JsonElement results(String reply) {
		JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
		return o.get("results");
	}

	protected static void await(Callable<Boolean> cond) throws Exception {
		// Checks the condition before each pass and gives up after about five seconds without
		// failing, so callers assert afterwards. The 20 ms sleep lets background work progress
		// between idles.
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs anything posted by the step that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started by a (waits for it), checked against the expected class. */
	protected static Intent started(Activity a, Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		// Each poll consumes one recorded start. If none arrives in time, next[0] stays null and
		// the assertion below fails on the class name instead of throwing NullPointerException.
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
		return next[0];
	}

	protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
		// setup drives the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The More tab, in a screen of its own as in the main screen's tab. */
	protected static MoreInfoFrament openTab() {
		// commitNow adds the fragment synchronously, so getView on the returned tab is ready at
		// once.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		MoreInfoFrament tab = new MoreInfoFrament();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return tab;
	}

	/**
	 * Throws ClassCastException when the view is not an EditText.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
