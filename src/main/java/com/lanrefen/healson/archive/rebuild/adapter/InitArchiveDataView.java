/*
 * Fills a table layout with numbers. Each init variant formats a double matrix into strings and
 * hands it to fill. fill inflates the layout, gathers the value cells depth-first and writes the
 * strings into them in order. The inflated view is kept for getView, which returns null before the
 * first init call and the latest table after each call.
 */
package com.lanrefen.healson.archive.rebuild.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Data tab table: inflates a view_archive_data_* layout and writes a matrix into its value cells
 * (the TextViews tagged "v", in layout order): row by row for init, column by column for
 * initVertical.
 */
public class InitArchiveDataView {
	private View view;

	public void init(double[][] datas, int layoutId) {
		init(datas, layoutId, false);
	}

	public void init(double[][] datas, int layoutId, boolean integer) {
		// -Double.MAX_VALUE is the lowest finite double, so only that value and negative infinity
		// would show "-".
		init(datas, layoutId, integer, -Double.MAX_VALUE);
	}

	/** values at or below blank show "-" */
	public void init(double[][] datas, int layoutId, boolean integer, double blank) {
		// The matrix may be ragged here, because each row's strings follow that row's own length.
		// fill, however, uses the first row's length for every row.
		String[][] strs = new String[datas.length][];
		for (int i = 0; i < datas.length; i++) {
			strs[i] = new String[datas[i].length];
			for (int k = 0; k < datas[i].length; k++) {
				strs[i][k] = format(datas[i][k], integer, blank);
			}
		}
		fill(strs, layoutId, false);
	}

	public void initVertical(double[][] datas, int layoutId, boolean integer) {
		String[][] strs = new String[datas.length][];
		for (int i = 0; i < datas.length; i++) {
			strs[i] = new String[datas[i].length];
			for (int k = 0; k < datas[i].length; k++) {
				strs[i][k] = format(datas[i][k], integer, -Double.MAX_VALUE);
			}
		}
		fill(strs, layoutId, true);
	}

	public void initVertical(String[][] datas, int layoutId) {
		fill(datas, layoutId, true);
	}

	public View getView() {
		return view;
	}

	private static String format(double v, boolean integer, double blank) {
		if (v <= blank) {
			return "-";
		}
		// In decimal mode, values round to one place: 3.46 gives Math.round(34.6) = 35, then 3.5.
		// In integer mode, 3.5 rounds to 4. NaN passes the blank test and shows as 0 or 0.0.
		return integer ? String.valueOf(Math.round(v)) : String.valueOf(Math.round(v * 10) / 10.0);
	}

	private void fill(String[][] datas, int layoutId, boolean vertical) {
		view = View.inflate(HealsonApplication.getContext(), layoutId, null);
		List<TextView> cells = new ArrayList<TextView>();
		collect(view, cells);
		// The column count comes from the first row only. A shorter later row throws
		// ArrayIndexOutOfBoundsException, and a longer one has its extra values dropped.
		int cols = datas.length == 0 ? 0 : datas[0].length;
		int n = 0;
		// In vertical mode the outer loop walks columns, so for a 2x3 matrix the cells get [0][0],
		// [1][0], [0][1] and so on. Values beyond the number of cells are skipped, and surplus
		// cells keep their layout text.
		for (int a = 0; a < (vertical ? cols : datas.length); a++) {
			for (int b = 0; b < (vertical ? datas.length : cols); b++) {
				if (n < cells.size()) {
					cells.get(n++).setText(vertical ? datas[b][a] : datas[a][b]);
				}
			}
		}
	}

	private static void collect(View v, List<TextView> cells) {
		// Only TextViews tagged exactly "v" are taken. Other views are searched into only if they
		// are ViewGroups, so cell order is the layout's depth-first order.
		if (v instanceof TextView && "v".equals(v.getTag())) {
			cells.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cells);
			}
		}
	}
}
