/*
 * Renders one service comment row: init inflates the item layout and finds its views, and refresh
 * fills them from getData() with head image, name or anonymous label, averaged rating, date and
 * text.
 */
package com.lanrefen.healson.doctor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.ServiceComment;
import com.lanrefen.health.healson.R;

public class DocCommentItemHolder extends BaseHolder<ServiceComment>
{

	private ImageView			headImage;
	private TextView			nameText, timeText, msgText;
	private RatingBar			starRating;

	@Override
	protected View init()
	{
		View view = CtxUtils.inflate(R.layout.item_doc_comment);
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		starRating = (RatingBar) view.findViewById(R.id.rb_star);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		msgText = (TextView) view.findViewById(R.id.tv_comment);
		return view;
	}

	@Override
	public void refresh()
	{
		ServiceComment comment = getData();
		UserCache user = comment.getPatient();

		// 用户头像
		int headId = UserUtils.getUserHeadPic(user.getSex() + "", user.getBrithday(), R.drawable.male_20);
		headImage.setImageResource(headId);

		// Only an isAnonymous value of exactly 1 hides the name; any other value shows it.
		if (comment.getIsAnonymous() != 1)
			nameText.setText(user.getShowName());
		else
			nameText.setText("匿名");

		// 星级评价
		float star = (comment.getMedicalLevel() + comment.getRecommendLevel() + comment.getServiceAttitude()) / 3f;
		// Averages the three scores and rounds to one decimal; 5, 4 and 4 give 4.333, times 10 is
		// 43.33, which rounds to 43, giving 4.3.
		star = (float) Math.round(star * 10f) / 10f;
		starRating.setRating(star);

		String time = CalendarUtils.getFormatTime("yyyy-MM-dd", comment.getEvaluationDate());
		timeText.setText(time);
		msgText.setText(comment.getContent());
	}
}
