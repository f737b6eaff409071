/*
 * Builds and fills the service-purchase panel on a doctor's detail page: init inflates the layout
 * and finds each view, and refresh binds the DoctorHealthService from getData together with the
 * DoctorInfo passed to the constructor or setDoctor. A doctor whose local type is DOC_TYPE_NOW
 * gets the current service period; any other doctor gets the buy area. The buy button opens a
 * confirm dialog whose positive button calls DoctorDetailActivity.buy(). refresh relies on the
 * views set in init and on a non-null doctor.
 */
package com.lanrefen.healson.doctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.doctor.info.DoctorHealthService;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class DocBuyServiceHolderTwo extends BaseHolder<DoctorHealthService> implements View.OnClickListener
{
	private TextView		monthServiceText, officeText, proTitleText;
	private RelativeLayout	buyServiceLayout;
	private Button			buyBtn;
	private TextView		serviceNumText, serviceNameText, serviceContentText, serviceScoreText;
	private ImageView		headImage;
	private TextView		nameText, starText, hospitalText, skillText;
	
	/**
	 * Professional title names from a string array resource; refresh indexes them by the doctor's
	 * title id minus one.
	 */
	private String[]		proTitles;

	private DoctorInfo		doctor;
	private ImageLoader		imageLoader;
	private DisplayImageOptions options;
	
	private DoctorDetailActivity	activity;

	public DocBuyServiceHolderTwo(DoctorDetailActivity activity, DoctorInfo doctor)
	{
		super();
		this.activity = activity;
		this.doctor = doctor;
		proTitles = CtxUtils.getCtx().getResources().getStringArray(R.array.array_doc_level);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public void setDoctor(DoctorInfo doctor)
	{
		this.doctor = doctor;
	}

	@Override
	protected View init()
	{
		View view = CtxUtils.inflate(R.layout.frg_doc_buy_service);
		buyBtn = (Button) view.findViewById(R.id.btn_buy_service);
		buyBtn.setOnClickListener(this);
		monthServiceText = (TextView) view.findViewById(R.id.tv_month_service);
		buyServiceLayout = (RelativeLayout) view.findViewById(R.id.rl_buy_service);
		serviceNumText = (TextView) view.findViewById(R.id.tv_service_num);

		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		starText = (TextView) view.findViewById(R.id.tv_star);
		officeText = (TextView) view.findViewById(R.id.tv_part);
		proTitleText = (TextView) view.findViewById(R.id.tv_level);
		hospitalText = (TextView) view.findViewById(R.id.tv_hospital);
		skillText = (TextView) view.findViewById(R.id.tv_skill);

		serviceContentText = (TextView) view.findViewById(R.id.tv_service_content);
		serviceNameText = (TextView) view.findViewById(R.id.tv_service_name);
		serviceScoreText = (TextView) view.findViewById(R.id.tv_service_score);
		return view;
	}

	@Override
	public void refresh()
	{
		DoctorHealthService dhService = getData();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(CalendarUtils.getParseTime(HealsonApplication.getCurSysDate()));

		if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW)
		{
			monthServiceText.setVisibility(View.VISIBLE);
			buyServiceLayout.setVisibility(View.GONE);
			String start = doctor.getNowServiceStart();
			String end = doctor.getNowServiceEnd();

			String startTime;
			String endTime;
			// Compares the first four characters of start and end, so the strings must begin with
			// the year; two dates in the same year show only month and day, while a range across
			// years shows year.month.day.
			if (start.substring(0, 4).equals(end.substring(0, 4)))
			{
				startTime = CalendarUtils.getFormatTime("MM月dd日", start);
				endTime = CalendarUtils.getFormatTime("MM月dd日", end);
			} else
			{
				startTime = CalendarUtils.getFormatTime("yyyy.MM.dd", start);
				endTime = CalendarUtils.getFormatTime("yyyy.MM.dd", end);
			}
			monthServiceText.setText("服务时间：" + startTime + "-" + endTime);
		} else
		{
			monthServiceText.setVisibility(View.GONE);
			buyServiceLayout.setVisibility(View.VISIBLE);
			buyBtn.setText("购买");
		}

		// The service name and description come from the product attached to the service, and the
		// score text is cleared.
		serviceNameText.setText(dhService.getHealthServiceProduct().getServiceName());
		serviceScoreText.setText("");
		serviceContentText.setText(dhService.getHealthServiceProduct().getServiceDesc());
		// The buy button is enabled only while at least one patient place remains; at zero or
		// below it is disabled, even when the buy area is hidden.
		if (dhService.getLeftPatinetNum() > 0)
		{
			buyBtn.setEnabled(true);
		} else
		{
			buyBtn.setEnabled(false);
		}
		
		imageLoader.displayImage("http://www.app-host.example" + doctor.getHeadPhotoURL(), headImage, options);
		nameText.setText(doctor.getRealName());
		// A star value of zero or more is shown as a number; a negative value shows the
		// not-yet-rated text.
		if(doctor.getStar() >= 0)
			starText.setText("综合评价:" + doctor.getStar());
		else
			starText.setText("综合评价:暂无");

		officeText.setText(doctor.getOfficeID());
		// Only docType 1 takes its title from proTitles, so title id 1 maps to index 0; every
		// other type shows the fixed health-manager label.
		if (doctor.getDocType() == 1)
			proTitleText.setText(proTitles[doctor.getProfessionaltitleID() - 1]);
		else 
			proTitleText.setText("健康管理师");
		hospitalText.setText(doctor.getHospital());
		skillText.setText(doctor.getSpecialty());
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_buy_service:
				buyService();
				break;

			default:
				break;
		}
	}

	private void buyService()
	{
		showBuyComfirmDialog();
	}

	private void showBuyComfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("购买服务");
		builder.setMessage("你确定要购买" + doctor.getRealName() + "的服务吗?");
		// Cancel just closes the dialog; confirm dismisses it before calling the activity's buy(),
		// so the purchase runs with the dialog already gone.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				activity.buy();
			}
		});

		builder.show();
	}
}
