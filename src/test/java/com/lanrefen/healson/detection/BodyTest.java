/*
 * Robolectric tests that open the body-analysis screen from the Detection tab, pick a scale model
 * in its chooser dialog, shake the phone, then feed the screen a scale reading and check what the
 * server stores. Two transports are covered. BLE advertisements, built by advert, are handed
 * straight to the adapter's registered LE scan callback. A classic Bluetooth socket is reached
 * through the scan service that the screen starts. Every test calls shakeWith first, because it
 * turns on BLE support, registers the accelerometer and binds the model before any reading can
 * arrive. Each test then calls saveAndGet, which waits for the computed body age, presses save and
 * returns the single stored record.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenex.bluetoothauotpair.ScaneBluetoothService;
import com.dornenex.bluetoothauotpair.StringUtils;
import com.google.gson.JsonObject;
import com.lanrefen.healson.detection.body.BodyAnalysisNewActivity;
import com.lanrefen.health.healson.R;
import com.melvalio.api.btscale.MelvaLioBtScaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BodyTest extends DetectionFlow {

	/** The scale's advertisement: frame 02 .. weight(x10) impedance state .. model sum AA, then its name. */
	static byte[] advert(int weight10, int impedance, int state) {
		// Weight and impedance are written big-endian, two bytes each, and the cast keeps only the
		// low 8 bits: 700 becomes 0x02, 0xBC and 600 becomes 0x02, 0x58. Index 12 starts at 0 and
		// is overwritten by the checksum below.
		byte[] frame = { 2, 0, 0, 0, (byte) (weight10 >> 8), (byte) weight10, (byte) (impedance >> 8), (byte) impedance,
				(byte) state, 0, 0, 1, 0, (byte) 0xAA };
		int sum = 0;
		// The checksum adds bytes 0 to 11 as unsigned values and keeps the low byte. For
		// advert(700, 600, 0) that is 2+2+188+2+88+1 = 283, stored as 283 & 0xFF = 27. State 2
		// gives 29.
		for (int i = 0; i < 12; i++) sum += frame[i] & 0xFF;
		frame[12] = (byte) sum;
		// The ASCII name follows the 14-byte frame, so each record is 22 bytes long.
		byte[] name = "MelvaLio".getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[frame.length + name.length];
		System.arraycopy(frame, 0, out, 0, frame.length);
		System.arraycopy(name, 0, out, frame.length, name.length);
		return out;
	}

	/**
	 * The application context shared by every helper; its package manager and sensor manager are
	 * the ones the screen sees.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * A shadow accelerometer, added to the SensorManager in shakeWith before the activity is
	 * built, so the screen can find and listen to it.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Opens the screen, binds the scale of that model from the chooser and shakes the phone. */
	private BodyAnalysisNewActivity shakeWith(String model) throws Exception {
		// The BLE feature is set before the activity is created, so the screen sees BLE support
		// when it starts.
		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(sensors).addSensor(accelerometer);
		Intent i = open("body");
		assertEquals(BodyAnalysisNewActivity.class.getName(), i.getComponent().getClassName());
		BodyAnalysisNewActivity a = Robolectric.buildActivity(BodyAnalysisNewActivity.class, i).setup().get();
		// two scales to choose from, after the header row
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(3, choices.getAdapter().getCount());
		// The search starts after the header row and has no upper bound, so the model passed in
		// must be one of the listed rows.
		int row = 1;
		while (!model.contentEquals(((TextView) choices.getAdapter().getView(row, null, choices).findViewById(R.id.tv_device_type_no)).getText())) row++;
		choices.performItemClick(null, row, row);
		// Choosing a model leads to the default adapter being enabled; the shake is only sent once
		// that holds.
		await(() -> BluetoothAdapter.getDefaultAdapter().isEnabled());
		// A single accelerometer event with x=20, y=0, z=9 is the shake that starts the
		// measurement.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1).setValues(new float[] { 20, 0, 9 }).build());
		return a;
	}

	/** Hands these advertisements from the BLE scale to the screen's running scan. */
	private void bleScaleSends(byte[]... records) throws Exception {
		BluetoothAdapter le = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The screen registers its LE scan callback only after the shake, so this waits for it
		// before taking the first one.
		await(() -> !shadowOf(le).getLeScanCallbacks().isEmpty());
		BluetoothAdapter.LeScanCallback scan = shadowOf(le).getLeScanCallbacks().iterator().next();
		BluetoothDevice scale = le.getRemoteDevice("00:11:22:33:44:55");
		// Records are delivered in order from one fixed device at RSSI -60. The tests send state
		// 0, then state 2, for the same weight, and the saved weight of 70 is 700 / 10.
		for (byte[] record : records) scan.onLeScan(scale, -60, record);
	}

	private JsonObject saveAndGet(BodyAnalysisNewActivity a) throws Exception {
		TextView age = (TextView) a.findViewById(R.id.tv_body_age);
		// Save is pressed only once the body age has text, which marks that the reading has been
		// worked through.
		await(() -> age.getText().length() > 0);
		a.findViewById(R.id.btn_save).performClick();
		// Waits until exactly one record is stored for uid 1, fid 0, and returns that record.
		await(() -> stored("/healthexam/bodyconstitutiondatagetbypage?uid=1&fid=0").size() == 1);
		return stored("/healthexam/bodyconstitutiondatagetbypage?uid=1&fid=0").get(0).getAsJsonObject();
	}

	@Test
	public void shakeMeasuresOnTheBleScaleAndSaves() throws Exception {
		BodyAnalysisNewActivity a = shakeWith("CS20A");
		bleScaleSends(advert(700, 600, 0), advert(700, 600, 2));
		JsonObject saved = saveAndGet(a);
		assertEquals(70f, saved.get("weight").getAsFloat(), 0.01f);
		// The BLE model is saved with deviceID 6; the classic one below uses 7.
		assertEquals(6, saved.get("deviceID").getAsInt());
		assertEquals(1, archiveRows("archive_body").getAdapter().getCount());
		// the reading stopped the scale, which no longer listens for the adapter turning on or off
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver.getClass().getName().startsWith(MelvaLioBtScaleHelper.class.getName())).count());
	}

	@Test
	public void aBleReadingIsSavedOnAPhoneWithADecimalComma() throws Exception {
		// The default locale is restored in finally, so later tests in the same JVM keep it even
		// if an assertion fails. Under GERMANY, numbers format with a decimal comma, yet the saved
		// weight must still read back as 70.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			BodyAnalysisNewActivity a = shakeWith("CS20A");
			bleScaleSends(advert(700, 600, 0), advert(700, 600, 2));
			assertEquals(70f, saveAndGet(a).get("weight").getAsFloat(), 0.01f);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aBleFrameAfterBytesThatReadZeroTwoAcrossTheirBoundaryIsStillRead() throws Exception {
		BodyAnalysisNewActivity a = shakeWith("CS20A");
		// hex "1025" holds "02" at an odd offset, before the frame's own 02 byte
		byte[][] records = { advert(700, 600, 0), advert(700, 600, 2) };
		for (int i = 0; i < records.length; i++)
			records[i] = ByteBuffer.allocate(records[i].length + 2).put((byte) 0x10).put((byte) 0x25).put(records[i]).array();
		bleScaleSends(records);
		assertEquals(70f, saveAndGet(a).get("weight").getAsFloat(), 0.01f);
	}

	@Test
	public void shakeMeasuresOnTheClassicScaleAndSaves() throws Exception {
		BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(scale).setName("Electronic Scale");
		// The classic scale must already be bonded, with this device name, before the screen
		// starts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scale));
		BodyAnalysisNewActivity a = shakeWith("CF335BT");
		// the polling alarm starts the scan service, which connects to the paired scale
		Intent[] scan = new Intent[1];
		await(() -> {
			// Drains every service started so far and keeps the last one with the scan action.
			for (Intent s; (s = shadowOf(a).getNextStartedService()) != null; )
				if (ScaneBluetoothService.ACTION.equals(s.getAction())) scan[0] = s;
			return scan[0] != null;
		});
		// Robolectric does not run started services by itself, so the service is built and started
		// by hand from the captured intent.
		Robolectric.buildService(ScaneBluetoothService.class, scan[0]).create().startCommand(0, 1);
		BluetoothSocket socket = scale.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// the phone sends the person's profile frame, then the scale answers with its record
		InputStream sent = shadowOf(socket).getOutputStreamSink();
		await(() -> sent.available() > 0);
		// Only the first byte of the profile frame, 0xFE, is checked.
		assertEquals(0xFE, sent.read());
		// The scale's answer is pushed into the socket's input stream; the saved record must then
		// show weight 70, body fat 20.5 and deviceID 7.
		shadowOf(socket).getInputStreamFeeder().write(StringUtils.hexStringToByteArray("c011bbac02bc00cd1c012c09022605dc"));
		JsonObject saved = saveAndGet(a);
		assertEquals(70f, saved.get("weight").getAsFloat(), 0.01f);
		assertEquals(20.5f, saved.get("body_fat_rate").getAsFloat(), 0.01f);
		assertEquals(7, saved.get("deviceID").getAsInt());
	}
}
