/*
 * Drives a medical record from creation to the archive: it is created on the device with one
 * gallery photo, and upload is refused until a family member is bound. It is then renamed and
 * uploaded, leaves the local list, and appears on the server and in the archive. The activities
 * are built by Robolectric one after another. Each starts from the intent the previous one
 * launched, or from a result fed back with receiveResult. The helpers open, await, awaitToast,
 * chooseMember and stored come from DetectionFlow.
 */
package com.lanrefen.healson.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrefen.healson.archive.record.MdcRecdArchiveActivityTwo;
import com.lanrefen.healson.archive.record.ShowMdcRecdActivity;
import com.lanrefen.healson.detection.record.CreateMdcRecdActivity;
import com.lanrefen.healson.detection.record.MdcRecdDetectionActivity;
import com.lanrefen.healson.photo.PhotoCheckFrg;
import com.lanrefen.healson.photo.PhotosActivity;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordTest extends DetectionFlow {

	/** A photo in the phone's gallery. */
	static String photo() throws Exception {
		// The file name is always the same in the app's files directory, so each call overwrites
		// the previous photo; the returned path is what the gallery hands back under checked_urls.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "case.jpg");
		// A real 64 by 48 bitmap, filled blue and compressed as JPEG at quality 90, gives the
		// record a decodable image file.
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	@Test
	public void recordIsCollectedLocallyThenUploadedWithItsPhotos() throws Exception {
		Intent i = open("mdcrecd");
		assertEquals(MdcRecdDetectionActivity.class.getName(), i.getComponent().getClassName());
		MdcRecdDetectionActivity list = Robolectric.buildActivity(MdcRecdDetectionActivity.class, i).setup().get();
		list.findViewById(R.id.ll_title_right_img).performClick();
		// The add button starts the create screen for a result; its intent is kept so the same
		// intent can be passed to receiveResult once the record is saved.
		Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
		CreateMdcRecdActivity c = Robolectric.buildActivity(CreateMdcRecdActivity.class, create).setup().get();

		// the case section's add tile opens the gallery, which hands back the chosen photo
		AdapterView<?> cases = (AdapterView<?>) c.findViewById(R.id.fl_case_recd).findViewById(R.id.hlv_record);
		// Position 0 is tapped with a null view and id 0, and the assertion below requires that
		// this starts PhotosActivity.
		cases.performItemClick(null, 0, 0);
		Intent gallery = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(PhotosActivity.class.getName(), gallery.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo());
		// The gallery's reply is delivered as an OK result whose checked_urls list holds the one
		// photo path.
		shadowOf(c).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("checked_urls", chosen));
		// A count of 2 means the section gained one item after the result, next to the tile tapped
		// before.
		await(() -> cases.getAdapter().getCount() == 2);
		c.findViewById(R.id.ll_title_right_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The create intent comes back with RESULT_OK and no data, after which the list screen
		// must show exactly one row.
		shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
		ListView rows = (ListView) list.findViewById(R.id.lv);
		await(() -> rows.getAdapter().getCount() == 1);

		// A fresh row view is taken from the adapter before each tap rather than reusing one;
		// uploading with no member bound must end in this toast.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_mdc_upload).performClick();
		awaitToast("请绑定家庭成员");
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_mdc_associate).performClick();
		chooseMember(list, 0);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_mdc_rename).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.et_name)).setText("体检报告");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition is true at once, so nothing is waited on here beyond what await itself
		// does.
		await(() -> true);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_mdc_upload).performClick();
		awaitToast("病历上传成功");

		// A successful upload takes the record off the local list.
		assertEquals(0, rows.getAdapter().getCount());

		// The server's paged list for uid 1 and fid 0 must hold the uploaded record under the name
		// typed in the rename dialog.
		JsonObject saved = stored("/medicalrecord/downloadbypage?uid=1&fid=0").get(0).getAsJsonObject();
		assertEquals("体检报告", saved.get("medicalname").getAsString());
		// the archive shows the photo once, under its own kind
		MdcRecdArchiveActivityTwo archive = Robolectric.buildActivity(MdcRecdArchiveActivityTwo.class,
				new Intent().putExtra("uid", 1).putExtra("fid", 0).putExtra("rid", 0)).setup().get();
		ListView records = (ListView) archive.findViewById(R.id.lv);
		// Data rows exist only once the adapter count exceeds header plus footer views; the first
		// of them sits at index getHeaderViewsCount, which is the row tapped next.
		await(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		records.performItemClick(null, records.getHeaderViewsCount(), 0);
		ActivityController<ShowMdcRecdActivity> show = Robolectric.buildActivity(ShowMdcRecdActivity.class, shadowOf(archive).getNextStartedActivity()).setup();
		// Counted by paths: one in the fragment at fl_case_recd and none in the one at
		// fl_assay_recd.
		assertEquals(1, ((PhotoCheckFrg) show.get().getSupportFragmentManager().findFragmentById(R.id.fl_case_recd)).getPaths().size());
		assertEquals(0, ((PhotoCheckFrg) show.get().getSupportFragmentManager().findFragmentById(R.id.fl_assay_recd)).getPaths().size());
		show.recreate(); // a rotation: the photo is still shown under its kind
		// recreate rebuilds the activity and its fragments, so the case fragment is looked up
		// again from the new instance's fragment manager.
		assertEquals(1, ((PhotoCheckFrg) show.get().getSupportFragmentManager().findFragmentById(R.id.fl_case_recd)).getPaths().size());
	}
}
