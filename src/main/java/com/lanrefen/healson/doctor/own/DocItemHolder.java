/*
 * Fills a doctor list row from a DoctorInfo. init() inflates the row, caches its views, sets the
 * launcher icon as the placeholder, empty and failure image, and reads the professional-title
 * array once. refresh() writes the rating, photo, name, title, hospital and office for the current
 * data. isShowServiceMonth() is called separately to show or hide the service-period line.
 */
package com.lanrefen.healson.doctor.own;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description: 集成ViewHolder模式
 */
public class DocItemHolder extends BaseHolder<DoctorInfo> {
	private ImageView headImage;
	private TextView nameText, levelText, hospitalText, officeText,
			serviceMonthText, starText;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String[] proTitles;

	@Override
	protected View init() {
		View view = CtxUtils.inflate(R.layout.item_doc_choice);
		serviceMonthText = (TextView) view.findViewById(R.id.tv_month_service);
		starText = (TextView) view.findViewById(R.id.tv_star);// 评价星级
		imageLoader = ImageLoader.getInstance();
		// 设置启动项 显示中的图片和图片显示失败时显示的图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();
		proTitles = CtxUtils.getCtx().getResources()
				.getStringArray(R.array.array_doc_level);
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		levelText = (TextView) view.findViewById(R.id.tv_level);
		hospitalText = (TextView) view.findViewById(R.id.tv_hospital);
		officeText = (TextView) view.findViewById(R.id.tv_part);
		return view;
	}

	@Override
	public void refresh() {
		DoctorInfo doctorInfo = getData();
		// A negative star value means there is no rating yet, and the row shows the "none yet"
		// text instead of a number.
		if (doctorInfo.getStar() < 0) {
			starText.setText("评价:暂无");
		} else {
			starText.setText("评价:" + doctorInfo.getStar());
		}
		// The photo path is concatenated onto the host with no separator added.
		imageLoader.displayImage("http://www.app-server.example"
				+ doctorInfo.getHeadPhotoURL(), headImage, options);

		nameText.setText(doctorInfo.getRealName());
		if (doctorInfo.getDocType() == 1) {// 医生
			try {
				// Title IDs are 1-based into array_doc_level. An ID of 0 gives index -1 and, like
				// any out-of-range ID, throws and falls back to the first title.
				levelText.setText(proTitles[doctorInfo.getProfessionaltitleID() - 1]);
			} catch (Exception e) {
				e.printStackTrace();
				levelText.setText(proTitles[0]);
			}
		} else {
			levelText.setText("健康管理师");
		}
		hospitalText.setText(doctorInfo.getHospital());
		officeText.setText(doctorInfo.getOfficeID());
	}

	public void isShowServiceMonth(boolean isShow, String startDate,
			String endDate) {
		// If isShow is false or either date is null, the line is hidden with GONE and takes no
		// space.
		if (isShow && startDate != null && endDate != null) {
			// Only the first four characters are compared, so both strings need at least four.
			// When they match, both dates are shown as month and day only; otherwise both carry
			// the full year.
			if (startDate.substring(0, 4).equals(endDate.substring(0, 4))) {
				startDate = CalendarUtils.getFormatTime("MM月dd日", startDate);
				endDate = CalendarUtils.getFormatTime("MM月dd日", endDate);
			} else {
				startDate = CalendarUtils.getFormatTime("yyyy.MM.dd",
						startDate);
				endDate = CalendarUtils.getFormatTime("yyyy.MM.dd", endDate);
			}
			serviceMonthText.setText("服务时间:" + startDate + "-" + endDate);
			serviceMonthText.setVisibility(View.VISIBLE);
		} else {
			serviceMonthText.setVisibility(View.GONE);
		}
	}
}
