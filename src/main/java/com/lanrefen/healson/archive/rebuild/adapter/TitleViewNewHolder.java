/*
 * Binds one list row holding a checkbox and a content area: setData fills the checkbox's text,
 * color, left icon and checked state, and a tap on the content area reports the row's position to
 * the listener.
 */
package com.lanrefen.healson.archive.rebuild.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanrefen.health.healson.R;

public class TitleViewNewHolder extends RecyclerView.ViewHolder {

	private CheckBox checkBox;
	private OnTitleItemClickListener listener;
	private LinearLayout contentLayout;
	
	
	public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
		this.listener = listener;
	}

	public TitleViewNewHolder(View view) {
		super(view);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
		contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set after construction; with no
				// listener set the tap is ignored.
				int pos = getPosition();
				if(listener != null){
					listener.onTitleItemClickListener(pos);
				}
			}
		});
	}
	
	public void setData(int color,String title,Drawable drawable,int drawablePadding,boolean ischeck){
		checkBox.setTextColor(color);
		checkBox.setText(title);
		checkBox.setCompoundDrawables(drawable,null,null,null);
		setRadioCompound(drawablePadding, checkBox);
		checkBox.setChecked(ischeck);
	}
	
	/** 设置复选框大小 */
	private void setRadioCompound(int drawablePadding, CheckBox radioButton) {
		Drawable[] drawables = radioButton.getCompoundDrawables();
		// setCompoundDrawables draws with the drawable's own bounds, so a square is set here;
		// drawablePadding 40 gives a 40 by 40 icon. The drawable passed to setData must not be
		// null, as index 0 is used directly.
		drawables[0].setBounds(0, 0, drawablePadding, drawablePadding);
		radioButton.setCompoundDrawables(drawables[0], drawables[1],
				drawables[2], drawables[3]);
	}
	
	public interface OnTitleItemClickListener{
		void onTitleItemClickListener(int position);
	}
}
