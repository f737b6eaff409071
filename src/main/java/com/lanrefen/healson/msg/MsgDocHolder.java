/*
 * Binds one list row for a message from a doctor. The row's data is a two-element Msg array
 * holding the previous message, or null for the first row, and the current one. The time header is
 * shown only on the first row or when the gap from the previous message exceeds 30 minutes, so
 * that messages sent close together share one header.
 */
package com.lanrefen.healson.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgDocHolder extends BaseHolder<Msg[]>
{
	private TextView	timeText;
	private TextView	msgText;
	private ImageView headImage;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Uses the launcher icon while loading, for an empty path and on failure, and caches fetched
	 * images in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * The doctor's head photo path is appended to a fixed server prefix and passed to ImageLoader
	 * with the options above.
	 */
	public MsgDocHolder(DoctorInfo doctor)
	{
		imageLoader.displayImage("http://www.msgserver.example" + doctor.getHeadPhotoURL(), headImage, options);
	}
	
	@Override
	protected View init()
	{
		View view = CtxUtils.inflate(R.layout.item_msg);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		msgText = (TextView) view.findViewById(R.id.tv_msg);
		headImage = (ImageView) view.findViewById(R.id.iv_head_icon);
		return view;
	}

	@Override
	public void refresh()
	{
		// Index 0 is the previous message and index 1 is the current one, whose content is always
		// shown.
		Msg beforeMsg = getData()[0];
		Msg msg = getData()[1];
		msgText.setText(msg.getContent());

		if (beforeMsg == null)
		{
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(CalendarUtils.getFormatTime("MM-dd HH:mm", msg.getOperateDate()));
		}
		else
		{
			String beforeTime = beforeMsg.getOperateDate();
			String nowTime = msg.getOperateDate();
			// 30 * 60 * 1000 = 1,800,000 ms. For example, a 45-minute gap (2,700,000 ms) shows the
			// time, while a 10-minute gap hides it with GONE, so the row takes no space.
			if (CalendarUtils.minusTime(beforeTime, nowTime) > 30 * 60 * 1000)
			{
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(CalendarUtils.getFormatTime("MM-dd HH:mm", nowTime));
			}
			else
			{
				timeText.setVisibility(View.GONE);
			}
		}
	}

}
