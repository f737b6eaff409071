/*
 * Tests manual blood pressure entry: a reading saved for a chosen family member, range checks on
 * save, and the grade shown live as values are typed. pressure opens the screen from the Detection
 * tab, and type fills the systolic, diastolic and pulse fields in that order.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressureTest extends DetectionFlow {

	private MainDetectionActivity pressure() {
		Intent i = open("pressure");
		assertEquals(MainDetectionActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(MainDetectionActivity.class, i).setup().get();
	}

	private static void type(MainDetectionActivity a, String sbp, String dbp, String pulse) {
		((EditText) a.findViewById(R.id.et_sbp)).setText(sbp);
		((EditText) a.findViewById(R.id.et_dbp)).setText(dbp);
		((EditText) a.findViewById(R.id.et_pulse_rate)).setText(pulse);
	}

	@Test
	public void manualReadingOfChosenMemberIsSavedApart() throws Exception {
		MainDetectionActivity a = pressure();
		a.findViewById(R.id.ll_title_right_img).performClick();
		chooseMember(a, 1);
		// The title shows the chosen member's name.
		assertEquals("李华", ((TextView) a.findViewById(R.id.text_title)).getText().toString());

		((RadioButton) a.findViewById(R.id.rb_drink)).setChecked(true);
		((RadioButton) a.findViewById(R.id.rb_no_pill)).setChecked(true);
		type(a, "150", "95", "80");
		a.findViewById(R.id.btn_save).performClick();
		// The reading is stored under fid 2 only, with nothing under the user's own fid 0.
		await(() -> stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=2").size() == 1);
		JsonArray saved = stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=2");
		assertEquals(150, saved.get(0).getAsJsonObject().get("sbp").getAsInt());
		// The drink condition is stored as "ydrink".
		assertEquals("ydrink", saved.get(0).getAsJsonObject().get("condition").getAsString());
		assertEquals(0, stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=0").size());
	}

	@Test
	public void readingOutOfRangeIsRefused() throws Exception {
		MainDetectionActivity a = pressure();
		((RadioButton) a.findViewById(R.id.rb_quite)).setChecked(true);
		((RadioButton) a.findViewById(R.id.rb_take_pill)).setChecked(true);
		type(a, "250", "80", "70");
		a.findViewById(R.id.btn_save).performClick();
		// A systolic value of 250 is refused; the toast gives 40 to 240.
		awaitToast("请输入正确的收缩压值：40-240的数字");
		// The test re-enables save itself, so the second click is not blocked.
		a.findViewById(R.id.btn_save).setEnabled(true);
		type(a, "120", "80", "210");
		a.findViewById(R.id.btn_save).performClick();
		// A pulse of 210 is refused; the toast gives 20 to 200.
		awaitToast("请输入正确的脉率值：20-200的数字");
		// A 300 ms pause gives any upload time to reach the server before checking that nothing
		// was stored.
		Thread.sleep(300);
		assertEquals(0, stored("/healthexam/bloodpressuredatagetbypage?uid=1&fid=0").size());
	}

	@Test
	public void gaugeShowsTheGradeOfEachBoundary() {
		MainDetectionActivity a = pressure();
		TextView one = (TextView) a.findViewById(R.id.tv_pressure_level), two = (TextView) a.findViewById(R.id.tv_pressure_level_part_two);
		// Each row is systolic, diastolic and expected grade, with values on either side of a
		// boundary. For example, 89/60 is low and 90/60 is normal.
		String[][] cases = { { "89", "60", "低血压" }, { "90", "60", "正常血压" }, { "119", "85", "正常血压" }, { "120", "70", "正常高值血压" },
				{ "130", "90", "轻度高血压" }, { "159", "70", "轻度高血压" }, { "160", "99", "中度高血压" }, { "150", "110", "重度高血压" },
				{ "180", "60", "重度高血压" } };
		for (String[] c : cases) {
			type(a, c[0], c[1], "70");
			// The grade is the first view's text plus the second's when visible; the failure
			// message names the reading.
			assertEquals(c[0] + "/" + c[1], c[2], one.getText().toString() + (two.getVisibility() == View.VISIBLE ? two.getText() : ""));
		}
		type(a, "145", "85", "70");
		// 145/85 shows the hint view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hint).getVisibility());
	}
}
