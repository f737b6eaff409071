/*
 * Base class for the detection tests. Before each test it starts StandInServer on dataFile() and
 * sends HTTP through it. It then logs a user in with HttpOperation, stores the reply in UserServer
 * as the current user, and loads the code dictionary into DictServer, so screens find both.
 * Subclasses change the server's data by overriding dataFile. The static helpers open screens from
 * the Detection tab, answer the family-member chooser, and read stored records back from the
 * server. They pump the main looper through await, which every screen interaction relies on to run
 * queued work.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrefen.healson.archive.choose.FamilyChoiceActivity;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Stand-in server, user 13800000001 logged in with the code dictionary loaded, and the steps the tests share. */
public abstract class DetectionFlow {
	/**
	 * Started before and stopped after each test, so no server state carries between tests.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, dataFile()).useAsProxy();
		String user = "13800000001";
		// The password is sent as SecurityUtil.md5 of the user and password, matching the user in
		// the server's data.
		String reply = new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=" + user
				+ "&password=" + SecurityUtil.md5(user, "123456"));
		UserServer.getInstance(RuntimeEnvironment.getApplication())
				.insertNowUser(new Gson().fromJson(results(reply), UserCache.class));
		// The TypeToken keeps the List<Dictionary> element type, which a plain class literal would
		// lose.
		List<Dictionary> codes = new Gson().fromJson(results(new HttpOperation().getDatabyNet("GET",
				"http://www.server.example/admin/codedic/listAll", null)), new TypeToken<List<Dictionary>>() { }.getType());
		DictServer.getInstance(RuntimeEnvironment.getApplication()).insert(codes);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Overridden by tests that need other server data; the default is the shared data file.
	 */
	protected String dataFile() throws Exception {
		return StandInServer.DEFAULT_DATA;
	}

	/** Picks the family member in row row of the screen's member chooser (started by a) and hands the choice back. */
	protected static void chooseMember(Activity a, int row) throws Exception {
		// The next activity started for a result must be the family chooser, or the assertion
		// fails.
		Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FamilyChoiceActivity.class.getName(), choose.getComponent().getClassName());
		FamilyChoiceActivity c = Robolectric.buildActivity(FamilyChoiceActivity.class, choose).setup().get();
		// The member list is the root view of the chooser's first fragment.
		ListView members = (ListView) c.getSupportFragmentManager().getFragments().get(0).getView();
		// Waits until the list holds more than row rows, so the click below hits a real row.
		await(() -> members.getAdapter().getCount() > row);
		members.performItemClick(null, row, row);
		// Robolectric does not pass results between separately built activities, so the chooser's
		// result is handed to a by hand.
		shadowOf(a).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// An always-true condition just idles the main looper, letting a handle the result.
		await(() -> true);
	}

	/** Taps the Detection tab's grid cell of key and returns the screen it starts. */
	protected static Intent open(String key) {
		// A bare BaseActivity hosts DetectionMainFragment; commitNow makes the grid exist right
		// after this line.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DetectionMainFragment(null)).commitNow();
		GridView grid = (GridView) host.findViewById(R.id.gridview);
		// The cell position is the index of key in DetectionIndexItemFactory.getPages().
		int pos = Arrays.asList(DetectionIndexItemFactory.getPages()).indexOf(key);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return shadowOf(host).getNextStartedActivity();
	}

	/** The detail list of the user's own archive page (ArchiveBaseActivity's archive extra), once it lists a row. */
	protected static ListView archiveRows(String archive) throws Exception {
		// uid 1 with fid 0 is the logged-in user's own archive.
		ArchiveBaseActivity a = Robolectric.buildActivity(ArchiveBaseActivity.class, new Intent().putExtra("uid", 1)
				.putExtra("fid", 0).putExtra("archive", archive)).setup().get();
		// The detail tab's list fills from the server asynchronously, hence the wait for a
		// non-empty adapter.
		a.findViewById(R.id.rb_detail).performClick();
		await(() -> a.findViewById(R.id.lv) != null && ((ListView) a.findViewById(R.id.lv)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() > 0);
		return (ListView) a.findViewById(R.id.lv);
	}

	/** The readings a query of the server lists (its results or their datas). */
	protected static JsonArray stored(String path) {
		// "/admin" plus the path is requested. The reply's results are either the array itself or
		// an object whose datas array holds the rows.
		JsonElement r = results(new HttpOperation().getDatabyNet("GET", "http://www.server.example/admin" + path, null));
		return r.isJsonArray() ? r.getAsJsonArray() : r.getAsJsonObject().getAsJsonArray("datas");
	}

	protected static JsonElement results(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().get("results");
	}

	protected static void await(Callable<Boolean> cond) throws Exception {
		// Polls for up to 5 s, idling the main looper and sleeping 20 ms between checks. On
		// timeout it returns without failing, so callers assert afterwards. The last idle runs
		// even when the condition held at once.
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The assertion makes a timeout fail with the expected and actual toast text.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Confirms the dialog shown last. */
	protected static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The last dialog shown must have a btn_confirm view, or this throws.
		d.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
