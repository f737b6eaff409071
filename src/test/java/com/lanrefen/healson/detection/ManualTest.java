/*
 * Tests hand-entered readings on the glucose, blood oxygen, blood fat and uric acid screens. Each
 * screen is opened from the Detection tab by screen and filled in; where it applies, a refused
 * save and its toast are checked before the input is corrected. After saving, the test reads the
 * stored record back. For oxygen, blood fat and uric acid the test first saves a cache entry for
 * the current month's archive URL. It then checks that isOverdue turns true for it after a save.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.detection.bloodfat.BloodFatActivity;
import com.lanrefen.healson.detection.oxygen.BloodOxygenActivity;
import com.lanrefen.healson.detection.urine.UrineActivity;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ManualTest extends DetectionFlow {

	private static <T extends Activity> T screen(String key, Class<T> cls) {
		Intent i = open(key);
		// The tab must start exactly cls for key, or the test fails here.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A month archive of the screen's kind as the archive pages keep it. */
	private static String cached(String url) {
		// The entry's overdue time is now and its cacheTime is 3600 * 1000 ms, one hour. It starts
		// out not overdue, as the assertions below rely on.
		UrlCache c = new UrlCache();
		c.setUrl(url);
		c.setOverdue(System.currentTimeMillis());
		c.setCacheTime(3600 * 1000);
		UrlCacheServer.getInstance(RuntimeEnvironment.getApplication()).save(c);
		return url;
	}

	@Test
	public void glucoseWithoutPillChoiceIsRefusedThenSaved() throws Exception {
		MainDetectionActivity a = screen("glucose", MainDetectionActivity.class);
		type(a, R.id.et_input, "6.3");
		a.findViewById(R.id.btn_save).performClick();
		// Saving with no pill choice is refused with a toast.
		awaitToast("请选择是否服药");
		((RadioButton) a.findViewById(R.id.rb_no_pill)).setChecked(true);
		a.findViewById(R.id.btn_save).performClick();
		awaitToast("保存成功！");
		JsonObject saved = stored("/healthexam/bloodglucosedatagetbypage?uid=1&fid=0").get(0).getAsJsonObject();
		// Choosing no pill is stored as the code "tnot".
		assertEquals("tnot", saved.get("havepill").getAsString());
		assertEquals(6.3f, saved.get("glucose").getAsFloat(), 0.001f);
	}

	@Test
	public void oxygenBloodFatAndUricAcidAreSavedAndTheirOwnArchivesReloaded() throws Exception {
		BloodOxygenActivity o = screen("oxygen", BloodOxygenActivity.class);
		// The URL comes from Url for the current Calendar with the arguments 1, 0, 0, and is also
		// the path whose stored records are checked.
		String archive = cached(Url.getSPO2DownloadAllUrl(Calendar.getInstance(), 1, 0, 0));
		((RadioButton) o.findViewById(R.id.rb_sport)).setChecked(true);
		type(o, R.id.et_oxygen, "65");
		type(o, R.id.et_pulse_rate, "80");
		o.findViewById(R.id.btn_save).performClick();
		// An oxygen value of 65 is refused, since the toast's range is 70 to 100.
		awaitToast("血氧值必须在70-100之间");
		type(o, R.id.et_oxygen, "97");
		// Before a save the cache entry is fresh; the successful save must mark it overdue, so the
		// archive reloads.
		assertFalse(o.isOverdue(archive, ""));
		o.findViewById(R.id.btn_save).performClick();
		awaitToast("保存成功");
		assertTrue(o.isOverdue(archive, ""));
		// Only the path from "/healthexam" on is kept, because stored adds its own host and
		// "/admin" prefix.
		JsonObject saved = stored(archive.substring(archive.indexOf("/healthexam"))).get(0).getAsJsonObject();
		ListView oxygen = archiveRows("archive_spo2");
		assertEquals("血氧：97", ((TextView) oxygen.getAdapter().getView(0, null, oxygen).findViewById(R.id.tv_spo2)).getText().toString());
		// The sport condition is stored as "ssport".
		assertEquals("ssport", saved.get("condition").getAsString());

		BloodFatActivity f = screen("bloodFat", BloodFatActivity.class);
		archive = cached(Url.getBloodFatDownloadAllUrl(Calendar.getInstance(), 1, 0, 0));
		type(f, R.id.et_tcho, "5.5");
		type(f, R.id.et_tg, "1.2");
		type(f, R.id.et_ldl, "3.1");
		type(f, R.id.et_hdl, "1.3");
		f.findViewById(R.id.btn_save).performClick();
		awaitToast("上传成功");
		assertTrue(f.isOverdue(archive, ""));
		assertEquals(5.5f, stored(archive.substring(archive.indexOf("/healthexam"))).get(0).getAsJsonObject().get("tcho").getAsFloat(), 0.001f);

		UrineActivity u = screen("urine", UrineActivity.class);
		archive = cached(Url.getUrineDownloadAllUrl(Calendar.getInstance(), 1, 0, 0));
		type(u, R.id.et_input, "2100");
		// The input does not keep 2100, leaving the field empty, while 420 is accepted.
		assertEquals("", ((EditText) u.findViewById(R.id.et_input)).getText().toString());
		type(u, R.id.et_input, "420");
		u.findViewById(R.id.btn_save).performClick();
		// No toast is checked here; the wait ends when the archive entry turns overdue.
		await(() -> u.isOverdue(Url.getUrineDownloadAllUrl(Calendar.getInstance(), 1, 0, 0), ""));
		assertEquals(420f, stored(archive.substring(archive.indexOf("/healthexam"))).get(0).getAsJsonObject().get("bua").getAsFloat(), 0.001f);
	}
}
