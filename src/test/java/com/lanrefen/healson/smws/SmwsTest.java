/*
 * Robolectric tests that drive the sleep-monitor screens end to end: binding and unbinding a
 * device through the list and add screens, showing uploaded figures on the detection screen before
 * and after recreation, and drawing archive charts. Tests other than the first bind SM0001 with
 * get and seed readings with upload before building the screen they check. Results load
 * asynchronously, so each check polls with await before asserting.
 */
package com.lanrefen.healson.smws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.DeviceFlow;
import com.lanrefen.health.healson.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmwsTest extends DeviceFlow {

	@Test
	public void noMonitorThenBindThenUnbind() throws Exception {
		// Expects the user to start with no bound device, so the list is empty and the no-device
		// toast appears.
		SmwsDeviceListActivity list = Robolectric.buildActivity(SmwsDeviceListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		awaitToast("该用户当前没有绑定的设备");
		assertEquals(0, lv.getAdapter().getCount());

		clickRightText(list);
		// The intent started for a result is reused twice: to build the add screen and to hand
		// that screen's result back to the list.
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		SmwsDeviceAddActivity a = Robolectric.buildActivity(SmwsDeviceAddActivity.class, add).setup().get();
		// Saving with an empty IMEI must show the validation toast and leave the screen open.
		a.findViewById(R.id.btn_save).performClick();
		awaitToast("设备编号不能为空");
		((EditText) a.findViewById(R.id.et_imei)).setText("SM0001");
		a.findViewById(R.id.btn_save).performClick();
		// The save finishes asynchronously, so the result code is read only once the screen is
		// finishing.
		await(a::isFinishing);
		// The two activities are built separately, so the result is delivered to the list by hand;
		// the list is expected to reload and show the new device.
		shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), null);
		await(() -> lv.getAdapter().getCount() == 1);
		// A null convertView makes the adapter inflate a fresh row, whose title is then read.
		assertEquals("SM0001", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText());

		// The listener is called directly with a null view and id 0, so it must rely only on the
		// position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		confirm(list);
		await(() -> lv.getAdapter().getCount() == 0);
		// A direct GET of /smws/device/now must return the no-device errMsg, showing that the
		// unbind reached the server and did not just empty the list.
		assertEquals("该用户当前没有绑定的设备",
				com.google.gson.JsonParser.parseString(new com.lanrefen.healson.net.HttpOperation()
						.getDatabyNet("GET", HOST + "/smws/device/now", null)).getAsJsonObject().get("errMsg").getAsString());
	}

	@Test
	public void monitoringNowShowsTheLatestFigures() throws Exception {
		get("/smws/device/bind?deviceId=SM0001");
		upload("{\"smwsInfos\":[{\"deviceId\":\"SM0001\",\"time\":\"" + today("yyyy-MM-dd") + " 06:00:00\","
				+ "\"currentSleepStatus\":{\"isInBed\":1,\"breath\":16,\"heartbeat\":62},"
				+ "\"heartBeatStatus\":{\"maxHeartbeat\":80,\"minHeartbeat\":55,\"avgHeartbeat\":64},"
				+ "\"sleepLevel\":{\"deepSleepPercent\":\"30%\",\"lowSleepPercent\":\"40%\"},\"sleepScore\":82,\"sleepJudge\":\"良好\"}]}");
		SmwsDetectionActivity a = Robolectric.buildActivity(SmwsDetectionActivity.class).setup().get();
		await(() -> "在床".contentEquals(((TextView) a.findViewById(R.id.tv_current_status)).getText()));
		// Worked values from the upload: maxHeartbeat 80 shows as "80(优良)", 30% deep sleep as
		// "30%(尚可)", and sleepScore 82 as "82分"; the upload sends no apnea figure, so that field
		// shows "--".
		assertEquals("80(优良)", ((TextView) a.findViewById(R.id.tv_heart_max)).getText().toString());
		assertEquals("30%(尚可)", ((TextView) a.findViewById(R.id.tv_sleep_deep)).getText().toString());
		assertEquals("--", ((TextView) a.findViewById(R.id.tv_breath_apnea)).getText().toString());
		assertEquals("82分", ((TextView) a.findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void theRecreatedScreenShowsTheFiguresInItsTabs() throws Exception {
		get("/smws/device/bind?deviceId=SM0001");
		upload("{\"smwsInfos\":[{\"deviceId\":\"SM0001\",\"time\":\"" + today("yyyy-MM-dd") + " 06:00:00\","
				+ "\"currentSleepStatus\":{\"isInBed\":1,\"breath\":16,\"heartbeat\":62},"
				+ "\"heartBeatStatus\":{\"maxHeartbeat\":80,\"minHeartbeat\":55,\"avgHeartbeat\":64},"
				+ "\"sleepLevel\":{\"deepSleepPercent\":\"30%\",\"lowSleepPercent\":\"40%\"},\"sleepScore\":82,\"sleepJudge\":\"良好\"}]}");
		org.robolectric.android.controller.ActivityController<SmwsDetectionActivity> c = Robolectric.buildActivity(SmwsDetectionActivity.class).setup();
		await(() -> "在床".contentEquals(((TextView) c.get().findViewById(R.id.tv_current_status)).getText()));
		// After recreate, c.get() returns the new instance, so the lookups below read the rebuilt
		// screen, which has to load its figures again.
		c.recreate();
		await(() -> "在床".contentEquals(((TextView) c.get().findViewById(R.id.tv_current_status)).getText()));
		assertEquals("在床", ((TextView) c.get().findViewById(R.id.tv_current_status)).getText().toString());
		assertEquals("82分", ((TextView) c.get().findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void archiveDrawsTheDaysOfThePeriod() throws Exception {
		get("/smws/device/bind?deviceId=SM0001");
		upload("{\"smwsDays\":[{\"deviceId\":\"SM0001\",\"date\":\"" + today("yyyy-MM-dd")
				+ "\",\"avgHeartbeat\":64,\"avgBreath\":16,\"apneaNum\":2,\"deepSleepTime\":120,\"lowSleepTime\":240,\"awakeTime\":30}]}");
		SmwsArchiveActivity a = Robolectric.buildActivity(SmwsArchiveActivity.class).setup().get();
		a.findViewById(R.id.rb_trend).performClick();
		await(() -> chart(a) != null);
		assertTrue(chart(a) instanceof GraphicalView);
		a.findViewById(R.id.rb_detail).performClick();
		// Opening the detail tab adds fragments; three are expected, and the chart must appear in
		// the one now shown.
		await(() -> a.getSupportFragmentManager().getFragments().size() == 3 && chart(a) != null);
		assertEquals(3, a.getSupportFragmentManager().getFragments().size());
		assertTrue(chart(a) instanceof GraphicalView);
	}

	/** The chart of the shown archive tab. */
	private static Object chart(Activity a) {
		for (android.support.v4.app.Fragment f : ((SmwsArchiveActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.isHidden() || f.getView() == null || f instanceof SmwsArchiveStatusFrg) continue;
			ViewGroup content = (ViewGroup) f.getView().findViewById(R.id.fl_content);
			return content.getChildCount() == 0 ? null : content.getChildAt(0);
		}
		return null;
	}
}
