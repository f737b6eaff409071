/*
 * Robolectric tests for the watch screens: binding by IMEI, device settings and unbinding, the
 * watch overview, geofences and SOS records, all against the server and logged-in user set up by
 * DeviceFlow. Data is seeded either through server paths called directly with get() or by writing
 * the uploads file with upload(), dated today. Each test then builds the activity and polls with
 * await until it shows that data, checking server state again through get() where the screen
 * changes it.
 */
package com.lanrefen.healson.aqg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AqgTest extends DeviceFlow {
	/**
	 * Fifteen digits; the first save attempt below drops one to trigger the length check.
	 */
	static final String IMEI = "860000000000001";

	@Test
	public void bindsWatchByImeiAndListShowsIt() throws Exception {
		AqgDeviceListActivity list = Robolectric.buildActivity(AqgDeviceListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		clickRightText(list);
		// The list opens the add screen for a result; the intent is kept to hand the result back
		// below.
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;

		AqgDeviceAddActivity a = Robolectric.buildActivity(AqgDeviceAddActivity.class, add).setup().get();
		EditText imei = (EditText) a.findViewById(R.id.et_imei);
		imei.setText("86000000000000");
		a.findViewById(R.id.btn_save).performClick();
		awaitToast("请输入正确的15位IMEI号码");
		imei.setText(IMEI);
		a.findViewById(R.id.btn_save).performClick();
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Delivering RESULT_OK makes the list reload, so it should then hold the newly bound
		// watch.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("暂未维护", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText());
	}

	@Test
	public void watchSettingsAreStoredAndUnbindRemovesIt() throws Exception {
		get("/aqg/device/bind?deviceId=" + IMEI);
		AqgDeviceDetailActivity a = Robolectric.buildActivity(AqgDeviceDetailActivity.class,
				new Intent().putExtra("deviceId", IMEI)).setup().get();
		await(() -> IMEI.contentEquals(((TextView) a.findViewById(R.id.tv_imei)).getText()));

		// The name row opens a dialog fragment; dialog() finds it and confirm() presses its
		// confirm button.
		a.findViewById(R.id.rl_name).performClick();
		((EditText) dialog(a).getView().findViewById(R.id.et_name)).setText("爷爷的手表");
		confirm(a);
		await(() -> "爷爷的手表".contentEquals(((TextView) a.findViewById(R.id.tv_name)).getText()));
		a.findViewById(R.id.sv_pedometer_enable).performClick();
		// The switch change is checked on the server, polling until the stored value turns 0.
		await(() -> get("/aqg/device/info?deviceId=" + IMEI).getAsJsonObject().get("pedometer_enable").getAsInt() == 0);
		assertEquals("爷爷的手表", get("/aqg/device/info?deviceId=" + IMEI).getAsJsonObject().get("name").getAsString());

		a.findViewById(R.id.btn_unbind).performClick();
		confirm(a);
		await(a::isFinishing);
		assertEquals(0, get("/aqg/device/list").getAsJsonArray().size());
	}

	@Test
	public void watchScreenShowsPositionHeartRateAndHome() throws Exception {
		get("/aqg/device/bind?deviceId=" + IMEI);
		// Location and heart-rate uploads dated today at 08:00, so the screen's current-day data
		// includes them.
		upload("{\"aqgLocations\":[{\"device_oid\":\"" + IMEI + "\",\"time_begin\":\"" + today("yyyy-MM-dd") + " 08:00:00\","
				+ "\"last_location_latitude\":39.9,\"last_location_longitude\":116.4,\"address\":\"北京市东城区\","
				+ "\"city\":\"北京\",\"wifi\":\"aa:bb:cc:dd:ee:ff\"}],\"aqgHeartrates\":[{\"device_oid\":\"" + IMEI
				+ "\",\"time_begin\":\"" + today("yyyy-MM-dd") + " 08:00:00\",\"heartrate\":72}]}");
		// Registers a home wifi whose address is the location's wifi address in upper case; the
		// home button is then expected to report the device as home.
		new com.lanrefen.healson.net.HttpOperation().connectPostbyForm(HOST + "/aqg/locationwifi/add",
				"device_oid=" + IMEI + "&addr=AA:BB:CC:DD:EE:FF&ssid=home");
		AqgWatchActivity a = Robolectric.buildActivity(AqgWatchActivity.class).setup().get();
		TextView position = (TextView) a.findViewById(R.id.tv_position);
		await(() -> "北京市东城区".contentEquals(position.getText())
				&& "72".contentEquals(((TextView) a.findViewById(R.id.tv_heart_rate)).getText()));
		a.findViewById(R.id.ll_home).performClick();
		awaitToast("设备在家");
		a.findViewById(R.id.ll_weather).performClick();
		awaitToast("天气查询失败");
		a.findViewById(R.id.ll_heartrate).performClick();
		Intent heart = shadowOf(a).getNextStartedActivity();
		assertEquals(AqgHeartRateNowActivity.class.getName(), heart.getComponent().getClassName());
		AqgHeartRateNowActivity h = Robolectric.buildActivity(AqgHeartRateNowActivity.class, heart).setup().get();
		assertEquals("心率正常", ((TextView) h.findViewById(R.id.tv_detail)).getText().toString());
		// The older variant of the watch screen is checked to build with five tab entries.
		AqgWatchActivityBak older = Robolectric.buildActivity(AqgWatchActivityBak.class).setup().get();
		assertEquals(5, ((android.support.v7.widget.RecyclerView) older.findViewById(R.id.rv_tab)).getAdapter().getItemCount());
	}

	@Test
	public void fenceSavedThenListed() throws Exception {
		// Four corners of a rectangle 0.01 degrees wide and high, passed to the save screen in the
		// intent.
		AqgBarrierInfo info = new AqgBarrierInfo();
		info.setPoint1Lat(39.90);
		info.setPoint1Lng(116.40);
		info.setPoint2Lat(39.90);
		info.setPoint2Lng(116.41);
		info.setPoint3Lat(39.91);
		info.setPoint3Lng(116.41);
		info.setPoint4Lat(39.91);
		info.setPoint4Lng(116.40);
		AqgSaveBarrierActivity save = Robolectric.buildActivity(AqgSaveBarrierActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		((EditText) save.findViewById(R.id.et_name)).setText("学校");
		save.findViewById(R.id.btn_save).performClick();
		awaitToast("保存数据成功");
		JsonObject fence = get("/aqg/barrier/list").getAsJsonArray().get(0).getAsJsonObject();
		// No end time was set on the screen, so the stored fence carries 23:59:59.
		assertEquals("23:59:59", fence.get("endTime").getAsString());

		AqgBarrierActivity barrier = Robolectric.buildActivity(AqgBarrierActivity.class).setup().get();
		// The click is repeated each pass because the fence list may load after the first click
		// shows an empty dialog.
		await(() -> {
			clickRightText(barrier);
			return ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0;
		});
		assertEquals("学校", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
	}

	@Test
	public void sosRecordsOfTheDay() throws Exception {
		get("/aqg/device/bind?deviceId=" + IMEI);
		// One SOS record dated today, so the count text should read one alarm.
		upload("{\"aqgSosRecords\":[{\"device_oid\":\"" + IMEI + "\",\"time_begin\":\"" + today("yyyy-MM-dd")
				+ " 09:30:00\",\"address\":\"北京市东城区\",\"location_latitude\":39.9,\"location_longitude\":116.4}]}");
		AqgSosRecordActivity a = Robolectric.buildActivity(AqgSosRecordActivity.class).setup().get();
		TextView times = (TextView) a.findViewById(R.id.tv_record_times);
		await(() -> "报警1次".contentEquals(times.getText()));
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// Opening the first record must start the detail screen, which is then built from that
		// intent.
		shadowOf(lv).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AqgRecordSosDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(AqgRecordSosDetailActivity.class, detail).setup().get() != null);
	}
}
