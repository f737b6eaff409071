/*
 * Lists the entries of a ShareListBean's results array, one row per entry, showing the receiver
 * name and relation type. Each row has an action cell that cancels that share. A click builds a
 * CancleShareLoader with the entry's user id and receiver id. On success it shows a toast and
 * calls the owner's CallBackListener; on failure it only logs. A null results array gives zero
 * rows, and setBean replaces the bean and refreshes the list itself.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.bean.ShareListBean;
import com.lanrefen.healson.listener.CallBackListener;
import com.lanrefen.healson.neth.CancleShareLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

/**
 * 健康档案数据共享
 * 
 */
public class AdapterHealthShare extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ShareListBean bean;
	private CallBackListener callListener;
	private CommonLoadDlg mLoadDlg;
	public AdapterHealthShare(Context context, ShareListBean bean,CommonLoadDlg mLoadDlg,CallBackListener callListener) {
		this.bean = bean;
		this.mLoadDlg = mLoadDlg;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.callListener = callListener;
	}

	@Override
	public int getCount() {
		// With a null results array the count is 0, so getView is never asked for a row of that
		// bean.
		return (bean.results == null ? 0 : bean.results.length);
	}

	@Override
	public Object getItem(int position) {
		return (bean.results == null ? null : bean.results[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_data_share, null);
			vh.nameTv = (TextView) convertView
					.findViewById(R.id.datashare_name);
			vh.guanxiTv = (TextView) convertView
					.findViewById(R.id.relationship);
			vh.caozuoTv = (TextView) convertView.findViewById(R.id.caozuo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The texts are only set when results exist, but the cancel listener below is still
		// attached.
		if (bean.results != null) {
			vh.nameTv.setText(bean.results[position].receivername);
			vh.guanxiTv.setText(bean.results[position].relationtype);
		}
		// Reattached on every bind so that a recycled row cancels the share at its current
		// position.
		vh.caozuoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   // 取消分享
				
				CancleShareLoader loader = new CancleShareLoader(context,
						new CancleShareLoader.SubmitCommentListener() {
							@Override
							public void SubmitCommentSuccess(String string) {
								Log.d("tag", "取消分享 成功请求数据 成功--------------->" + string);
								Toast.makeText(context, "取消分享 成功",
										Toast.LENGTH_LONG).show();
								// The adapter does not drop the row itself; the owner is expected
								// to reload the data through this callback.
								callListener.callBack();
							}

							@Override
							public void SubmitCommentFailed(String string) {
								Log.d("tag", "取消分享 成功请求数据 失败--------------->" + string);
							}
						});
				// Reads the bean at click time, so after setBean the position indexes into the new
				// results array.
				if(bean.results != null){
					loader.loadSubmitCommentByAsync(bean.results[position].user.id,bean.results[position].receiver.id);
				}
			}
		});
		return convertView;
	}

	/**
	 * Unlike setList in the other adapters here, this one refreshes the view right away.
	 */
	public void setBean(ShareListBean bean) {
		this.bean = bean;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView nameTv;
		TextView guanxiTv;
		TextView caozuoTv;
	}
}
