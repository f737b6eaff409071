/*
 * Binds one list row for a message from the patient side, using the same previous/current Msg pair
 * as MsgDocHolder. The head image comes from a drawable resource id passed in at construction and
 * is reapplied on every refresh. The time is shown on the first row or after a gap of more than 30
 * minutes.
 */
package com.lanrefen.healson.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.health.healson.R;

public class MsgPatientHolder extends BaseHolder<Msg[]>
{
	private TextView	timeText;
	private TextView	msgText;
	private ImageView headImage;
	/**
	 * Drawable resource id for the avatar, fixed for this holder's lifetime.
	 */
	private int headPicId;
	
	public MsgPatientHolder(int headPicId)
	{
		this.headPicId = headPicId;
	}
	@Override
	protected View init()
	{
		View view = CtxUtils.inflate(R.layout.item_msg_patient);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		msgText = (TextView) view.findViewById(R.id.tv_msg);
		headImage = (ImageView) view.findViewById(R.id.iv_head_icon);
		return view;
	}

	@Override
	public void refresh()
	{
		Msg beforeMsg = getData()[0];//上一条消息
		Msg msg = getData()[1];//当前消息
		
		// The image is set on each refresh rather than in init, so a reused row still shows this
		// holder's avatar.
		headImage.setImageResource(headPicId);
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
			// The limit is the same 1,800,000 ms as in MsgDocHolder; a gap at or below it hides
			// the time with GONE.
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
