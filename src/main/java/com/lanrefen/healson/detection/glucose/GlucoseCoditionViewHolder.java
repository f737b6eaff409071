/*
 * Row holder for the glucose measurement condition list. It shows a condition's name with its
 * begin and end times and highlights the row whose position equals the checked position. Clicks on
 * the content area are reported to a ConditioinListener together with the row's position.
 */
package com.lanrefen.healson.detection.glucose;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class GlucoseCoditionViewHolder extends RecyclerView.ViewHolder {

	private ConditioinListener listener;
	private FrameLayout contentLayout;
	private TextView beginTimeText;
	private TextView endTimeText;
	private TextView nameText;
	private FrameLayout layerLayout;

	public void setConditionListener(ConditioinListener listener) {
		this.listener = listener;
	}

	public GlucoseCoditionViewHolder(View view) {
		super(view);
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		beginTimeText = (TextView) view.findViewById(R.id.tv_time_begin);
		endTimeText = (TextView) view.findViewById(R.id.tv_time_end);
		nameText = (TextView) view.findViewById(R.id.tv_dict_name);
		layerLayout = (FrameLayout) view.findViewById(R.id.fl_layer);
		setListener();
	}

	private void setListener() {
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set are ignored.
				if (listener != null) {
					listener.onItemClick(getPosition());
				}
			}
		});
	}

	public void setData(int checkedPos, String beginStr, String endStr, String nameStr) {
		// Shorthand that always leaves the row clickable.
		setData(true, checkedPos, beginStr, endStr, nameStr);
	}

	public void setData(boolean itemClickable, int checkedPos, String beginStr, String endStr, String nameStr) {
		// Set on every bind because recycled holders keep the previous row's state; a
		// non-clickable content area does not fire its click listener.
		contentLayout.setClickable(itemClickable);
		beginTimeText.setText(beginStr);
		endTimeText.setText(endStr);
		nameText.setText(nameStr);
		// checkedPos -1, used when nothing is chosen, matches no row, so every row gets the plain
		// colors.
		if (checkedPos == getPosition()) {
			nameText.setTextColor(Color.RED);
			beginTimeText.setTextColor(Color.parseColor("#5f5f5f"));
			endTimeText.setTextColor(Color.parseColor("#5f5f5f"));
			layerLayout.setBackgroundColor(Color.parseColor("#33d39292"));
		} else {
			nameText.setTextColor(Color.parseColor("#4f4f4f"));
			beginTimeText.setTextColor(Color.parseColor("#a9a9a9"));
			endTimeText.setTextColor(Color.parseColor("#a9a9a9"));
			layerLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public interface ConditioinListener {
		void onItemClick(int pos);
	}
}
