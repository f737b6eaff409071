/*
 * Binds an Integer section type to a list header row. Type 0 shows the "my doctors" icon and title
 * with the hint area hidden. Type 1 shows the recommended icon and title with the hint area
 * visible and moved down by the margin that init() computes once.
 */
package com.lanrefen.healson.doctor.own;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

public class DocItemHintHolder extends BaseHolder<Integer> {

	private static final int TYPE_DOC_MY = 0;
	private static final int TYPE_DOC_RE = 1;
	private ImageView iconImage;
	private TextView nameText;
	private LinearLayout hintLayout;

	@Override
	protected View init() {
		View view = CtxUtils.inflate(R.layout.item_doc_choice_hint);
		iconImage = (ImageView) view.findViewById(R.id.iv_icon);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		hintLayout = (LinearLayout) view.findViewById(R.id.ll_hint);
		// This converts twenty density-independent pixels to pixels, truncated to int; at density
		// 1.5 the margin is 30.
		topMargin = (int) (20 * CtxUtils.getDensity());
		return view;
	}

	@Override
	public void refresh() {
		int type = getData();
		// Any other value leaves the views as the previous bind set them, which matters when this
		// holder is reused for another row.
		if (type == TYPE_DOC_MY) {
			iconImage.setBackgroundResource(R.drawable.icon_doc_my);
			nameText.setText("我的医生");
			// INVISIBLE still reserves the hint's space, so only the zero margin changes the row's
			// height here.
			hintLayout.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintLayout
					.getLayoutParams();
			layoutParams.topMargin = 0;
			hintLayout.setLayoutParams(layoutParams);
		} else if (type == TYPE_DOC_RE) {
			iconImage.setBackgroundResource(R.drawable.icon_doc_refrence);
			nameText.setText("推荐医生");
			hintLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintLayout
					.getLayoutParams();
			layoutParams.topMargin = topMargin;
			hintLayout.setLayoutParams(layoutParams);
		}
	}

	private int topMargin;
}
