/*
 * Shows a confirm/cancel dialog that removes one sharing relation. The caller passes the receiver
 * id through show(int), and confirming posts that id with the current user's id. On success the
 * dialog closes and an optional listener is told, so the caller can reload.
 */
package com.lanrefen.healson.doctor.shared;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseDialog;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

public class DeleteSharedDialog extends BaseDialog {

	private HandleListener handleListener;
	/**
	 * Set only by show(int). A plain show() keeps the previous value, or 0 if none was ever set.
	 */
	private int receiverid;
	private UserCache user;
	private Loader<EmptyRequest> delRelationLoader;

	public DeleteSharedDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	public DeleteSharedDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	public DeleteSharedDialog(Context context) {
		super(context);
		initDialog();
	}

	/**
	 * Reads the current user now, because deleteRelation later needs its id for the request body.
	 */
	private void initDialog() {
		user = UserServer.getInstance(context).queryNowUser();
		View view = CtxUtils.inflate(R.layout.dialog_shared_delete);
		TextView okText = (TextView) view.findViewById(R.id.tv_ok);
		TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);

		okText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteRelation();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		setView(view);
	}

	/**
	 * Builds a body such as uid=5&receiverid=12 from the current user's id and the id stored by
	 * show(int).
	 */
	private void deleteRelation() {
		// On error the dialog stays open and shows the message; only success closes it and calls
		// the listener.
		delRelationLoader = new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("删除成功");
				dismiss();
				if (handleListener != null) {
					handleListener.onSuccess();
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = "http://www.service.example/admin/share/cancel";
		StringBuilder sb = new StringBuilder();
		sb.append("uid=").append(user.getId()).append("&receiverid=")
				.append(receiverid);
		showLoading("正在删除");
		// Caching is off and the login check is on, matching the add and list requests.
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		delRelationLoader.loadAssessByPostAsync(url, sb.toString(),
				getContext(), config);
	}

	public void setHandleListener(HandleListener handleListener) {
		this.handleListener = handleListener;
	}

	/**
	 * The id is stored before showing, so confirming targets this row; one instance can be reused
	 * across rows.
	 */
	public void show(int receiverid) {
		this.receiverid = receiverid;
		show();
	}

	public interface HandleListener {
		void onSuccess();
	}
}
