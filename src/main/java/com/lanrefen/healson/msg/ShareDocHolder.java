/*
 * Binds one shared-doctor entry to a list row. init inflates the row and caches its views, and
 * refresh fills them from the bound SharedDocBean. Tapping the relation icon asks the owning
 * DoctorSharedFrg to show its delete dialog for the receiver's id.
 */
package com.lanrefen.healson.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.shared.DoctorSharedFrg;
import com.lanrefen.health.healson.R;

public class ShareDocHolder extends BaseHolder<SharedDocBean> {

	private ImageView headImage;
	private TextView nameText;
	private TextView relationText;
	private ImageView relationImage;
	private DoctorSharedFrg frg;

	public ShareDocHolder(DoctorSharedFrg frg) {
		this.frg = frg;
	}

	@Override
	protected View init() {
		View v = CtxUtils.inflate(R.layout.item_share_doc);
		nameText = (TextView) v.findViewById(R.id.tv_name);
		relationText = (TextView) v.findViewById(R.id.tv_relation);
		headImage = (ImageView) v.findViewById(R.id.iv_icon);
		relationImage = (ImageView) v.findViewById(R.id.iv_relation);
		return v;
	}

	@Override
	public void refresh() {
		final UserCache user = getData().getReceiver();
		nameText.setText(getData().getReceivername());
		// The receiver's sex is turned into a string and passed with the birthday and
		// R.drawable.male_20 to pick the head picture.
		headImage.setImageResource(UserUtils.getUserHeadPic(user.getSex() + "", user.getBrithday(), R.drawable.male_20));
		// FIXME 显示名称还是显示关系
		relationText.setText("与本人关系: ");

		relationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder may be built with a null fragment, and taps then do nothing.
				if (frg != null) {
					frg.showDeleteDialog(user.getId());
				}
			}
		});
	}
}
