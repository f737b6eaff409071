/*
 * Binds an ArchiveUser to a header view showing the name, age, an avatar chosen by sex and age
 * band, and the number of days since the record's creation date. init inflates the layout and
 * fills the avatar tables; refresh reads the bound data, so init must have run before refresh.
 */
package com.lanrefen.healson.archive.choose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

public class UserHeadHolder extends BaseHolder<ArchiveUser> {
	
	// 名称
	private TextView nameText;
	// 年龄
	private TextView ageText;
	// 头像
	private ImageView iconImage;
	// 建档天数
	private TextView dayText;

	/**
	 * 女
	 */
	private int[] resFemaleIds;
	/**
	 * 男
	 */
	private int[] resMaleIds;

	@Override
	protected View init() {
		View view = CtxUtils.inflate(R.layout.holder_user_head);
		// Both arrays are indexed by age band 0 to 3, so they must keep the same order and length.
		resMaleIds = new int[] {
				R.drawable.male_10,
				R.drawable.male_20,
				R.drawable.male_35,
				R.drawable.male_50};
		resFemaleIds = new int[] {
				R.drawable.female_10,
				R.drawable.female_20,
				R.drawable.female_35,
				R.drawable.female_50};
		nameText = (TextView) view.findViewById(R.id.tv_name);
		ageText = (TextView) view.findViewById(R.id.tv_age);
		iconImage = (ImageView) view.findViewById(R.id.iv_icon);
		dayText = (TextView) view.findViewById(R.id.tv_day);
		return view;
	}

	@Override
	public void refresh() {
		ArchiveUser archiveUser = getData();
		// 设置信息
		nameText.setText(archiveUser.getName());
		// 年龄
		int age = CalendarUtils.countAge(archiveUser.getBirthday());
		ageText.setText(age + "岁");
		// 头像
		int i;
		// Bands are under 18, 18 to 40, 41 to 65, and 66 or over; for example, age 40 gives index
		// 1.
		if (age < 18) {
			i = 0;
		} else if (age < 41) {
			i = 1;
		} else if (age < 66) {
			i = 2;
		} else {
			i = 3;
		}
		String sex = archiveUser.getSex();
		// Only "1" selects the female avatar; any other value, including null, selects the male
		// one.
		if ("1".equals(sex)) {
			iconImage.setImageResource(resFemaleIds[i]);
		} else {
			iconImage.setImageResource(resMaleIds[i]);
		}
		 //建档天数 当前时间-建档日期时间
		 dayText.setText("已检测:"+CalendarUtils.getDiffDay(archiveUser.getCreateDate())+"天");

	}

}
