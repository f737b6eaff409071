/*
 * Holds static selection indices and a meal-timing constant shared across screens, plus two
 * helpers. One helper sizes a ListView to the total height of its rows, and the other decodes
 * Base64 text into a Bitmap.
 */
package com.lanrefen.healson.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Tools {

	/** 亲友列表中选中的位置,-1为未选 */
	public static int sel_position1 = -1;
	/**
	 * Each index starts at -1 (none selected); because the field is static, a value lasts across
	 * screens until code resets it.
	 */
	public static int sel_position2 = -1;
	public static int sel_position3 = -1;
	public static int sel_position4 = -1;
	public static int sel_position5 = -1;

	/** 血糖测量条件: 餐前 */
	public static final String eat_before = "tbeforemeals";

	/** 按所有子项的高度设置ListView的高度(ListView放在ScrollView中时使用) */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list's width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 40px with 1px dividers give 120 +
		// 2 = 122px, and Math.max keeps an empty adapter at 0.
		params.height = totalHeight
				+ listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Base64字符串转成Bitmap,失败时返回null */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
