/*
 * Tests automatic measurement, where readings come from meter records loaded into Meters before
 * the screen starts. auto opens a screen, switches it to automatic mode and waits about a second.
 * measurePressure walks through the three blood pressure activities and builds the Bluetooth
 * service the last one starts. It then advances looper time by 15 s so the service can deliver.
 * The glucose path does the same through FourSetpActivity and another service class. The built
 * service is kept in a field, so the @After method can destroy it; Meters.clear empties the loaded
 * records between tests.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hlmt.android.bt.Meters;
import com.hlmt.tools.bg.BGRecord;
import com.hlmt.tools.bp.BPRecord;
import com.lanrefen.healson.FourSetpActivity;
import com.lanrefen.healson.XueYaJianCe1Activity;
import com.lanrefen.healson.XueYaJianCe2Activity;
import com.lanrefen.healson.XueYaJianCe3Activity;
import com.lanrefen.health.healson.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeterTest extends DetectionFlow {

	/**
	 * The service built in a test, or null if none was built.
	 */
	private ServiceController<?> service;

	/** The system ends the service the screens stopped. */
	@After
	public void meters() {
		if (service != null) service.destroy();
		Meters.clear();
	}

	private static void idle(int seconds) {
		// idleFor advances the paused main looper's clock and runs tasks due by then, without
		// sleeping real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static ActivityController<MainDetectionActivity> auto(String key) throws Exception {
		ActivityController<MainDetectionActivity> c = Robolectric.buildActivity(MainDetectionActivity.class, open(key)).setup();
		c.get().findViewById(R.id.tv_auto).performClick();
		await(() -> c.get().findViewById(R.id.btn_begin) != null);
		// the screen's last saved reading has loaded
		long end = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > end);
		return c;
	}

	/** Begin, the two instruction screens, then the measuring screen and the service it starts. */
	private void measurePressure(MainDetectionActivity a) {
		a.findViewById(R.id.btn_begin).performClick();
		// Each step is built from the intent the previous activity started, so the order of clicks
		// matters.
		Activity s1 = Robolectric.buildActivity(XueYaJianCe1Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		s1.findViewById(R.id.next_bt).performClick();
		Activity s2 = Robolectric.buildActivity(XueYaJianCe2Activity.class, shadowOf(s1).getNextStartedActivity()).setup().get();
		s2.findViewById(R.id.xueyajiance2_next_bt).performClick();
		Activity s3 = Robolectric.buildActivity(XueYaJianCe3Activity.class, shadowOf(s2).getNextStartedActivity()).setup().get();
		// Two seconds of looper time pass before the service intent is taken from s3.
		idle(2);
		service = Robolectric.buildService(com.dornenex.bluetoothauotpair.BluetoothService.class, shadowOf(s3).getNextStartedService())
				.create().startCommand(0, 1);
		idle(15);
	}

	@Test
	public void pressureMeterReadingIsSavedWithTheDevice() throws Exception {
		Meters.loadBP(new BPRecord("2024/03/01", "08:00", 128, 82, 71));
		ActivityController<MainDetectionActivity> c = auto("pressure");
		MainDetectionActivity a = c.get();
		measurePressure(a);
		// The reading is checked only after a has gone through pause and resume, following the
		// measuring screens.
		c.pause().resume();
		idle(1);
		assertEquals("128", ((TextView) a.findViewById(R.id.tv_sbp)).getText().toString());
		// The last dialog asks for condition and pill.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.rg_condition)).check(R.id.rb_quite);
		((RadioGroup) d.findViewById(R.id.rg_pill)).check(R.id.rb_no_pill);
		confirm();
		a.findViewById(R.id.btn_save).performClick();
		await(() -> stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=0").size() == 1);
		JsonObject saved = stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=0").get(0).getAsJsonObject();
		assertEquals(82, saved.get("dbp").getAsInt());
		// The quiet condition is stored as "yquiet", and the pressure meter as deviceID 1.
		assertEquals("yquiet", saved.get("condition").getAsString());
		assertEquals(1, saved.get("deviceID").getAsInt());
	}

	@Test
	public void thePressureMeterScreenStartsTheMeterServiceAgainWhenTheUserComesBack() throws Exception {
		// Built with no intent: the screen starts a service after creation and again after stop
		// and restart. getNextStartedService consumes each start, so the second non-null means a
		// new start.
		ActivityController<XueYaJianCe3Activity> c = Robolectric.buildActivity(XueYaJianCe3Activity.class).setup();
		idle(2);
		assertTrue(shadowOf(c.get()).getNextStartedService() != null);
		c.pause().stop();
		c.restart().start().resume();
		assertTrue(shadowOf(c.get()).getNextStartedService() != null);
	}

	@Test
	public void pressureMeterWithNoRecordsReportsAnError() throws Exception {
		// No records are loaded, so the measurement shows an error toast and "00".
		Meters.loadBP();
		MainDetectionActivity a = auto("pressure").get();
		measurePressure(a);
		assertEquals("测量出错，请重新测量", ShadowToast.getTextOfLatestToast());
		assertEquals("00", ((TextView) a.findViewById(R.id.tv_sbp)).getText().toString());
	}

	@Test
	public void glucoseMeterBindsTheOnlyDeviceAndSavesTheLastRecord() throws Exception {
		// Two records are loaded; the screen must show and save the later one, 7.4.
		Meters.loadBG(new BGRecord("2024/03/01", "07:00", 5.2f, 1), new BGRecord("2024/03/01", "09:30", 7.4f, 2));
		MainDetectionActivity a = auto("glucose").get();
		a.findViewById(R.id.btn_begin).performClick();
		Intent step = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FourSetpActivity.class.getName(), step.getComponent().getClassName());
		FourSetpActivity f = Robolectric.buildActivity(FourSetpActivity.class, step).setup().get();
		f.findViewById(R.id.jibamaode_button).performClick();
		service = Robolectric.buildService(com.dornenex.model.BluetoothService.class, shadowOf(f).getNextStartedService())
				.create().startCommand(0, 1);
		idle(15);
		// The step screen finishes itself after reading; its result is then handed back to a by
		// hand.
		assertTrue(f.isFinishing());
		shadowOf(a).receiveResult(step, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("7.4", ((TextView) a.findViewById(R.id.tv_show)).getText().toString());
		((RadioButton) a.findViewById(R.id.rb_take_pill)).setChecked(true);
		a.findViewById(R.id.btn_save).performClick();
		// With a pill choice but no time slot, the save is refused.
		awaitToast("请选择测量条件");
		RecyclerView slots = (RecyclerView) a.findViewById(R.id.frv);
		// The slot at adapter position 2 is stored as "tafterbreakfast".
		slots.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_content).performClick();
		a.findViewById(R.id.btn_save).performClick();
		await(() -> stored("/healthexam/bloodglucosedatagetbypage?uid=1&fid=0").size() == 1);
		JsonObject saved = stored("/healthexam/bloodglucosedatagetbypage?uid=1&fid=0").get(0).getAsJsonObject();
		assertEquals("tyes", saved.get("havepill").getAsString());
		// The glucose meter is saved as deviceID 4.
		assertEquals(4, saved.get("deviceID").getAsInt());
		assertEquals("tafterbreakfast", saved.get("condition").getAsString());
	}
}
