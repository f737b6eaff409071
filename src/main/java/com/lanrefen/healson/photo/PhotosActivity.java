/*
 * Lists every image path from the shared media store, newest first, in a grid. A tap toggles a
 * path in the checked list, up to the "max" limit from the intent. Confirming returns the checked
 * list as the result and closes the screen. The grid adapter reads allPaths and checkedPaths
 * directly, so each change ends with notifyDataSetChanged.
 */
package com.lanrefen.healson.photo;

import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从相册选择照片,最多max张;checked_paths为已选的。确定后以checked_urls返回选中的文件路径。
 */
public class PhotosActivity extends BaseActivity {
	private ArrayList<String> allPaths = new ArrayList<String>();
	private ArrayList<String> checkedPaths;
	private int max;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		registerBackBtn();
		setActivityTitle("选择照片");
		// A missing "max" extra defaults to 0, so no new photo can be checked, though paths passed
		// in as already checked can still be unchecked.
		max = getIntent().getIntExtra("max", 0);
		checkedPaths = getIntent().getStringArrayListExtra("checked_paths");
		if (checkedPaths == null) {
			checkedPaths = new ArrayList<String>();
		}
		// Only the file path column is read, ordered by date added with the newest first. A null
		// cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				allPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gv_photos);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes allPaths directly, because the adapter exposes that
				// list one to one.
				String path = allPaths.get(position);
				// A second tap on a checked photo unchecks it. A new photo is added only while the
				// count is below max; at the limit, a toast is shown and nothing changes.
				if (checkedPaths.contains(path)) {
					checkedPaths.remove(path);
				} else if (checkedPaths.size() < max) {
					checkedPaths.add(path);
				} else {
					showToast("最多选择" + max + "张照片");
				}
				adapter.notifyDataSetChanged();
			}
		});
		setActivityRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The checked file paths go back under the key "checked_urls", which the caller
				// must read.
				data.putStringArrayListExtra("checked_urls", checkedPaths);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return allPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell is reused as is; its image and check mark are overwritten below
				// for the new position.
				convertView = View.inflate(PhotosActivity.this, R.layout.item_mdcrecd_img, null);
			}
			String path = allPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_pic));
			// The cloud hint view acts as the check mark: visible only for checked paths.
			convertView.findViewById(R.id.iv_hint_cloud).setVisibility(checkedPaths.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
