/*
 * start() owns a child JVM running StandInServer, reads the listening port from its first output
 * line and always destroys the process in finally. run() does the app work. It seeds the saved
 * login into SharedData, then repeatedly idles the main looper, builds each newly started service
 * and swaps the current activity for each newly started one. The loop stops after 3 seconds
 * without looper work or a new activity, or after 60 seconds in all.
 */
package com.lanrefen.healson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.util.SecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start command (README): the host's part only. Starts the stand-in server as its own process,
 * points this JVM's proxy at it, leaves the saved credentials of user 13800000001 (as an earlier login
 * would), runs the launcher login.LoginTwoActivity under Robolectric and launches every activity and
 * service the app starts, on the main looper, until nothing more happens. Then prints the screen it
 * reached with its visible texts and writes target/start-screen.png.
 * Run: mvn test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		// Same java binary and classpath as this JVM, so standin.StandInServer is found; the port
		// is read back from the child's output rather than chosen here.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"standin.StandInServer", "0").redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
			// Blocks until the server prints its first line; the port is the last space-separated
			// token, so a line ending in " 54321" gives "54321".
			String line = out.readLine();
			System.out.println(line);
			String port = line.substring(line.lastIndexOf(' ') + 1);
			// Routes both schemes through the local server, so the app's requests to any host
			// reach it.
			for (String scheme : new String[] { "http", "https" }) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", port);
			}
			run();
		} finally {
			server.destroy();
		}
	}

	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = SharedData.getShared(app);
		SharedData.setLoginName(sp, "13800000001");
		SharedData.setLoginPwd(sp, SecurityUtil.md5("13800000001", "123456"));
		SharedData.setAutoLogin(sp, true);

		ActivityController<? extends Activity> top = Robolectric.buildActivity(LoginTwoActivity.class).setup();
		// quiet holds the time of the last sign of activity: if that was at t=10 s the loop ends
		// near t=13 s, and never later than end.
		long quiet = System.currentTimeMillis(), end = quiet + 60000;
		while (System.currentTimeMillis() - quiet < 3000 && System.currentTimeMillis() < end) {
			// Pending work counts as activity, so the 3 s window restarts while the looper is
			// busy.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = System.currentTimeMillis();
			// Advances looper time by 20 ms each pass, so delayed posts such as timers eventually
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// At most one activity and one service are taken per pass; any further ones are picked
			// up in later passes.
			Intent next = shadowOf(app).getNextStartedActivity();
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				// Creates the service and delivers one start command with flags 0 and start id 1.
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
			if (next != null) {
				// The previous screen is destroyed only if it was finishing; otherwise it stays
				// stopped, as under an activity on top.
				if (top.get().isFinishing()) top.pause().stop().destroy();
				else top.pause().stop();
				top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup();
				quiet = System.currentTimeMillis();
			}
			// Real time for background threads such as network calls to make progress between
			// passes.
			Thread.sleep(20);
		}

		Activity screen = top.get();
		System.out.println("screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		print(root);
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		// Native graphics mode makes draw produce real pixels at the decor view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target", "start-screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(png);
		try {
			shot.compress(Bitmap.CompressFormat.PNG, 100, o);
		} finally {
			o.close();
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field falls back to its hint, so empty inputs still show what they ask for.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) System.out.println("  " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
