package com.lanrefen.healson.msg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgPersonalFrg extends BaseFrg implements MsgObserver
{
	private MListView		listView;
	private BaseAdapter	adapter;

	private List<DoctorInfo>	doctors;
	private MsgDBServer	msgServer;
	private UserCache user;

	public MsgPersonalFrg(List<DoctorInfo> doctors)
	{
		this.doctors = doctors;
	}

	@Override
	public int getViewLayoutId()
	{
		return R.layout.frg_msg_list;
	}

	@Override
	public void initView(View view)
	{
		listView = (MListView) view.findViewById(R.id.lv);
	}

	@Override
	public void fillData()
	{
		msgServer = MsgDBServer.getInstance(getActivity());
		user = getNowUser();
		
		List<Msg> unreadMsgs = msgServer.queryUnreadMsgsByToUID(user.getId());
		resetUnreadMsg(unreadMsgs);
		
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new PersonalMsgAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int pos = position - listView.getHeaderViewsCount();
				Intent intent = new Intent(getActivity(), ShowMsgActivity.class);
				intent.putExtra("doctor", doctors.get(pos));
				startActivity(intent);
			}
		});
	}

	private void resetUnreadMsg(List<Msg> unreadMsgs)
	{
		for (DoctorInfo doc : doctors)
		{
			int count = 0;
			for (Msg msg : unreadMsgs)
			{
				if (msg.getFromUID() == doc.getUid() && msg.getStatus() == 0 && (msg.getType() == 1 || msg.getType() == 2))
				{
					count++;
				}
			}
			doc.setUnreadMsgCount(count);
		}
	}

	private class PersonalMsgAdapter extends BaseAdapter
	{

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();

		public PersonalMsgAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return doctors.size();
		}

		@Override
		public Object getItem(int position)
		{
			return doctors.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			if (convertView == null)
			{
				view = CtxUtils.inflate(R.layout.item_msg_personal);
				holder = new ViewHolder();
				holder.spaceView = view.findViewById(R.id.view_space);
				holder.headImage = (ImageView) view.findViewById(R.id.iv_icon);
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.msgText = (TextView) view.findViewById(R.id.tv_msg);
				holder.timeText = (TextView) view.findViewById(R.id.tv_time);
				holder.hintText = (TextView) view.findViewById(R.id.tv_hint);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			if (position == 0)
			{
				holder.spaceView.setVisibility(View.VISIBLE);

			}
			else
			{
				holder.spaceView.setVisibility(View.GONE);
			}

			DoctorInfo doctor = doctors.get(position);
			holder.nameText.setText(doctor.getRealName());
			imageLoader.displayImage("http://www.msgserver.example" + doctor.getHeadPhotoURL(), holder.headImage, options);
			int unreadMsgCount = doctor.getUnreadMsgCount();
			if (unreadMsgCount > 0)
			{
				holder.hintText.setVisibility(View.VISIBLE);
				if (unreadMsgCount > 99)
				{
					holder.hintText.setText("99+");
				}
				else
				{
					holder.hintText.setText(unreadMsgCount + "");
				}
			}
			else
			{
				holder.hintText.setVisibility(View.INVISIBLE);
			}
			
			Msg msg = msgServer.queryRecent(user.getId(), doctor.getUid());
			if(msg != null)
			{
				holder.msgText.setText(msg.getContent());
				holder.timeText.setText(msg.getOperateDate());
			}
			else
			{
				holder.msgText.setText("最近没有消息");
				holder.timeText.setText("");
			}
			return view;
		}

	}

	private static class ViewHolder
	{
		private ImageView	headImage;
		private TextView	nameText, msgText, timeText, hintText;
		private View		spaceView;
	}

	@Override
	public void update(List<Msg> msgs)
	{
		resetUnreadMsg(msgs);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(msgServer != null)
		{
			msgServer.registerObserver(this);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(msgServer != null)
		{
			msgServer.unregisterObserver(this);
		}
	}
}
