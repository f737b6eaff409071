/*
 * Shows data set titles as checkboxes, each with an icon, and remembers which ones the user
 * unchecked so rebuilt rows keep their state. getView inflates a fresh row every time. Each row's
 * listener updates the flag for its position before telling the OnCheckedListener, so the
 * adapter's state is current when the callback runs.
 */
package com.lanrefen.healson.archive.rebuild.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanrefen.health.healson.R;

/**
 * Grid of data set titles as checkboxes with their chart icons; reports check changes by position.
 */
public class TitleAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private Drawable[] icons;
	private float density;
	private OnCheckedListener listener;
	/**
	 * The flags are inverted so that the default false means every title starts checked. The array
	 * length is fixed to the titles at construction.
	 */
	private boolean[] unchecked;

	public TitleAdapter(Context context, String[] titles, Drawable[] icons, float density) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
		this.density = density;
		this.unchecked = new boolean[titles.length];
	}

	public void setListener(OnCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row and attaches a new listener.
		View view = View.inflate(context, R.layout.item_chart_grid_title_smws, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Icons repeat when there are fewer icons than titles: with 3 icons, position 4 uses
		// icons[1]. An empty icons array makes the modulo throw ArithmeticException. The bounds
		// make the icon a 20 dp square, which setCompoundDrawables needs before it can draw.
		Drawable icon = icons[position % icons.length];
		icon.setBounds(0, 0, (int) (20 * density), (int) (20 * density));
		checkBox.setCompoundDrawables(icon, null, null, null);
		checkBox.setText(titles[position]);
		// The checked state is restored before the listener is attached, so restoring it does not
		// fire onChecked.
		checkBox.setChecked(!unchecked[position]);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unchecked[position] = !isChecked;
				if (listener != null) {
					listener.onChecked(position, isChecked);
				}
			}
		});
		return view;
	}

	public interface OnCheckedListener {
		void onChecked(int position, boolean isChecked);
	}
}
