/*
 * Tests the ECG screen against server data holding two recordings from device 1001. The user
 * enters the serial and sees the first recording. The test binds that recording to a chosen family
 * member, which brings up the second, then deletes the second. dataFile copies the default data
 * directory into a temp directory and rewrites standin-detection.json there. This way only this
 * test sees the recordings.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanrefen.healson.detection.heart.HeartDetectionTwoActivity;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EcgTest extends DetectionFlow {
	/** A 1x1 PNG, the cardiogram image the device uploads. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/** The stand-in's data files, with the recordings that ECG device 1001 has uploaded. */
	@Override
	protected String dataFile() throws Exception {
		// A new temp directory per test keeps the rewritten file out of the default data.
		Path dir = Files.createTempDirectory("standin");
		// Only plain files are copied; subdirectories are skipped, and REPLACE_EXISTING lets a
		// copy overwrite a same-named file.
		for (File f : Paths.get(StandInServer.DEFAULT_DATA).getParent().toFile().listFiles())
			if (f.isFile()) Files.copy(f.toPath(), dir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		StringBuilder ecgs = new StringBuilder();
		// Builds records 1 and 2, each with its index in caseId and in the advice text. The
		// screen's tv_info then tells which recording is shown.
		for (int i = 1; i <= 2; i++)
			ecgs.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"caseId\":\"C100").append(i)
					.append("\",\"deviceno\":1001,\"recordingTime\":\"2024-03-0").append(i).append(" 08:00:00\",\"diagnosisTime\":\"2024-03-0")
					.append(i).append(" 09:00:00\",\"advice\":\"窦性心律").append(i).append("\",\"cardiograph\":\"").append(PNG).append("\"}");
		// Replaces the copied standin-detection.json with one holding only the two recordings.
		Files.write(dir.resolve("standin-detection.json"), ("{\"ecgRecordings\":[" + ecgs + "]}").getBytes(StandardCharsets.UTF_8));
		// The returned path is the copy of standin-data.json, sitting next to the rewritten file.
		return dir.resolve("standin-data.json").toString();
	}

	@Test
	public void deviceRecordingsAreBoundToTheChosenMemberOrDeleted() throws Exception {
		Intent i = open("ecg");
		assertEquals(HeartDetectionTwoActivity.class.getName(), i.getComponent().getClassName());
		HeartDetectionTwoActivity a = Robolectric.buildActivity(HeartDetectionTwoActivity.class, i).setup().get();
		// the only ECG device of the list needs its serial number
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("1001");
		// Confirming the serial dialog loads that device's recordings.
		confirm();
		TextView advice = (TextView) a.findViewById(R.id.tv_info);
		await(() -> "窦性心律1".contentEquals(advice.getText()));

		a.findViewById(R.id.ll_title_right_img).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's relation entry opens the family chooser that chooseMember answers.
		popup.getContentView().findViewById(R.id.ll_relation).performClick();
		// Row 1 of the chooser is the member whose records are stored under fid 2.
		chooseMember(a, 1);
		a.findViewById(R.id.btn_save).performClick();
		confirm();
		// After the save the screen moves on to the second recording.
		await(() -> "窦性心律2".contentEquals(advice.getText()));
		JsonArray bound = stored("/healthexam/electrocardiogramdatagetbypage?uid=1&fid=2");
		assertEquals(1, bound.size());
		assertEquals("C1001", bound.get(0).getAsJsonObject().get("caseId").getAsString());
		// The bound recording is stored only under the member, none under the user's own fid 0.
		assertEquals(0, stored("/healthexam/electrocardiogramdatagetbypage?uid=1&fid=0").size());

		a.findViewById(R.id.btn_del).performClick();
		confirm();
		// After the delete, the unbound list for uid 1 is empty.
		await(() -> stored("/healthexam/unbindelectrocardiogramdatagetbypage?pageIndex=0&pageSize=1&uid=1").size() == 0);
		assertEquals(0, stored("/healthexam/unbindelectrocardiogramdatagetbypage?pageIndex=0&pageSize=1&uid=1").size());
	}
}
