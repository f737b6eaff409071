package com.lanrefen.healson.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.util.SecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Server per test and the steps of the start flow that the tests of this area share. */
public abstract class StartFlow {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0).useAsProxy();
		// the app's DBHelper is a static singleton, kept from test to test: start each test with empty tables
		DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.opendb();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'T?_%' ESCAPE '?'", null);
		while (c.moveToNext()) db.delete(c.getString(0), null, null);
		c.close();
		helper.closedb();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void await(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !cond.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started (waits for it), checked against the expected class. */
	protected static Intent started(Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
		return next[0];
	}

	protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Credentials as a former login saved them. */
	protected static void saveLogin(String name, String pwd) throws Exception {
		SharedData.setLoginName(SharedData.getShared(RuntimeEnvironment.getApplication()), name);
		SharedData.setLoginPwd(SharedData.getShared(RuntimeEnvironment.getApplication()), SecurityUtil.md5(name, pwd));
		SharedData.setAutoLogin(SharedData.getShared(RuntimeEnvironment.getApplication()), true);
	}
}
