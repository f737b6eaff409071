/*
 * Shows a dialog with a date picker and a 24-hour time picker, both set from the initial date-time
 * string. Each picker change rebuilds dateTime from both pickers, using CalendarUtils' format, and
 * shows it as the dialog title. The positive button writes the latest dateTime into the given
 * TextView. The calendar keeps the initial seconds because only year to minute are ever set.
 */
package com.lanrefen.healson.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrefen.health.healson.R;
import com.lanrefen.healson.archive.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框。选择结果以 yyyy-MM-dd HH:mm:ss 格式写入 TextView,
 * 秒沿用初始时间的秒。
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	private Activity activity;
	private String initDateTime;
	private Calendar calendar;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;

	/**
	 * @param initDateTime 初始时间, yyyy-MM-dd HH:mm:ss
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Must run after both pickers are found; it fills them and registers this object as their
	 * change listener.
	 */
	private void init() {
		calendar = Calendar.getInstance();
		// If the string cannot be parsed, the calendar stays at the current time.
		Date date = CalendarUtils.getParseTime(initDateTime);
		if (date != null) {
			calendar.setTime(date);
		}
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		View layout = activity.getLayoutInflater().inflate(
				R.layout.util_datetime_pick, null);
		datePicker = (DatePicker) layout.findViewById(R.id.util_date_picker);
		timePicker = (TimePicker) layout.findViewById(R.id.util_time_picker);
		init();
		ad = new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", null).show();
		// Called once after the dialog exists, because onDateChanged sets the title on it. This
		// also fills dateTime before any change, so "设置" with no change writes the initial time.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes reuse the date handler, which reads both pickers itself.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The arguments are ignored; values come from the pickers. Seconds are not set, so they
		// stay as in the initial time.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		dateTime = CalendarUtils.getFormatTime(calendar.getTime());
		ad.setTitle(dateTime);
	}
}
