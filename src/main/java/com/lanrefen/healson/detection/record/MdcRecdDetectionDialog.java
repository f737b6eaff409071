/*
 * Shows a three-item settings menu for the current medical record and hands each choice to the
 * activity. Linking a family member is called at once, while renaming and deleting each open a
 * second dialog first: one for a checked name input, one for confirmation. Every dialog uses the
 * activity as its context, and the activity does the actual work.
 */
package com.lanrefen.healson.detection.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

public class MdcRecdDetectionDialog {
	
	/**
	 * The order must match the case indices in showSettingDialog: 0 links a family member, 1
	 * renames, 2 deletes.
	 */
	private String[] items = new String[]{"关联家庭成员", "重命名", "删除"};
	private MdcRecdDetectionActivity activity;
	
	public MdcRecdDetectionDialog(MdcRecdDetectionActivity activity) {
		this.activity = activity;
	}
	
	public void showSettingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("设置");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An index outside 0 to 2 runs no action, but the menu is still dismissed.
				switch (which) {
				case 0:
					activity.connectFamily();
					break;
				case 1:
					renameRecord();
					break;
				case 2:
					deleteMdcRecd();
					break;
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void renameRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("重命名");
		View view = View.inflate(activity, R.layout.dialog_input_single, null);
		final EditText inputEdit = (EditText) view.findViewById(R.id.et_name);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input = inputEdit.getText().toString().trim();
				// Input is checked in this order: empty after trimming, then longer than 12
				// characters, then PatternUtil.isLegal; only input that passes all three reaches
				// renameMedicalRecord. For example, a 13-character name gets the length message
				// and is not checked against the pattern.
				if(TextUtils.isEmpty(input)) {
					activity.showToast("请输入新的病历名称");
				} else if(input.length() > 12) {
					activity.showToast("病历名称最多12个字");
				} else if(!PatternUtil.isLegal(input)) {
					activity.showToast("病历名称只能包含：中文、英文字母、数字、下划线");
				} else {
					activity.renameMedicalRecord(input);
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	private void deleteMdcRecd() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("删除");
		// The record name is read from activity.getNowMdcRecord() when the dialog is built, so a
		// current record must be set before delete is chosen.
		builder.setMessage("是否删除病历:" + activity.getNowMdcRecord().getMedicalname() + "?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.deleteMdcRecd();
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	
}
