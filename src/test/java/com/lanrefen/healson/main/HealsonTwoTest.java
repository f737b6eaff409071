/*
 * Logs user 13800000001 in through the asynchronous Loader, stores the result as the current user,
 * then builds the main screen and checks which fragment fills the content container, first on
 * start and then after each of three tab clicks. It then takes the service the screen asked to
 * start, checks that it is MsgService, and runs that service itself. After two seconds of
 * main-looper time it waits for the third red hint dot to become visible.
 */
package com.lanrefen.healson.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrefen.healson.archive.choose.HealthArchiveFragment;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.detection.DetectionMainFragment;
import com.lanrefen.healson.doctor.own.DoctorOwnedMainFrg;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.StartFlow;
import com.lanrefen.healson.more.MoreInfoFrament;
import com.lanrefen.healson.msg.MsgService;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HealsonTwoTest extends StartFlow {

	/**
	 * The fragment now placed in the rl_content container, or null while none has been added.
	 */
	private Fragment shown(HealsonTwo a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.rl_content);
	}

	@Test
	public void tabsSwitchFragmentsAndTheMessagePollShowsTheUnreadDot() throws Exception {
		// A one-element array, so the anonymous callback can hand the loaded user back to the test
		// thread.
		final UserCache[] user = new UserCache[1];
		new Loader<UserCache>() {
			@Override
			public void onSuccess(UserCache bean) {
				user[0] = bean;
			}
		}.loadAssessByAsync("http://www.server.example/loginMobile?username=13800000001&password="
				+ SecurityUtil.md5("13800000001", "123456"),
				null, LoadConfig.getInstance().setSaveCache(false));
		// Waits for onSuccess, because the user must be stored before the main screen is built.
		await(() -> user[0] != null);
		UserServer.getInstance(RuntimeEnvironment.getApplication()).insertNowUser(user[0]);

		final HealsonTwo a = Robolectric.buildActivity(HealsonTwo.class).setup().get();
		await(() -> shown(a) instanceof DetectionMainFragment);
		assertEquals(DetectionMainFragment.class, shown(a).getClass());
		// tabs and ids are parallel arrays: clicking ids[i] must leave tabs[i] in the container,
		// so btn_my must show DoctorOwnedMainFrg.
		Class<?>[] tabs = { HealthArchiveFragment.class, DoctorOwnedMainFrg.class, MoreInfoFrament.class };
		int[] ids = { R.id.btn_appsort, R.id.btn_my, R.id.btn_mgr };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			// Runs whatever the click posted to the main looper, so the class check sees the new
			// fragment and not the old one.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tabs[i], shown(a).getClass());
		}

		// The shadow application only records startService calls, so the service is built and
		// started by hand from the recorded intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MsgService.class.getName(), service.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1.
		Robolectric.buildService(MsgService.class, service).create().startCommand(0, 1);
		// Advances the main looper clock by two seconds, so work posted with a delay up to that
		// point runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> a.findViewById(R.id.iv_hint_red3).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_hint_red3).getVisibility());
	}
}
