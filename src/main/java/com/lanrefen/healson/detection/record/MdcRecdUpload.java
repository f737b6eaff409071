/*
 * Uploads the photo attachments of one medical record one at a time, then submits the record
 * itself. begin collects the attachments of every Mrsct of the selected record, and start walks
 * them through getAttach. Each pending attachment is compressed into a temp cache folder; the
 * compresser's success callback posts the file, and the upload loader's callbacks store the result
 * and call start again, so the chain moves forward through callbacks, not a loop. When nothing is
 * left, finishUpdate counts and saves the results and posts the record only if the database
 * reports all attachments in the cloud. isRunning and isStop are shared flags that end the chain,
 * and pos - 1 is always the attachment in flight.
 */
package com.lanrefen.healson.detection.record;

import android.util.Log;

import com.lanrefen.healson.bitmap.Compresser;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.db.record.MdcRecdDBServer;
import com.lanrefen.healson.db.record.MdcRecord;
import com.lanrefen.healson.db.record.Mrsct;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MdcRecdUpload {

	/**
	 * 文件夹
	 */
	private File file;
	/**
	 * 压缩工具
	 */
	private Compresser compresser;
	/**
	 * 当前位置，中转用
	 */
	private int pos;
	/**
	 * 是否正在运行
	 */
	private volatile boolean isRunning;
	/**
	 * 是否停止
	 */
	private volatile boolean isStop;
	/**
	 * 页面
	 */
	private MdcRecdDetectionActivity activity;
	/**
	 * 记录ListView位置
	 */
	private int nowPos;
	/**
	 * 记录
	 */
	private List<MdcRecord> records;
	/**
	 * 所有附件
	 */
	private List<Attach> attachs;
	/**
	 * 上传病历
	 */
	private Loader<EmptyRequest> recordLoader;
	/**
	 * 上传图片
	 */
	private Loader<AttachBean> uploadAttach;
	/**
	 * 数据库
	 */
	private MdcRecdDBServer server;
	
	/**
	 * Starts idle, with isRunning false and isStop true, and prepares the temp folder and a
	 * compresser whose callbacks continue the chain.
	 */
	public MdcRecdUpload(MdcRecdDetectionActivity activity, MdcRecdDBServer server) {
		pos = 0;
		this.activity = activity;
		this.server = server;
		isRunning = false;
		isStop = true;
		file = CacheFileUtils.getFileDir(CtxUtils.getCtx(), "temp");
		compresser = new Compresser() {

			@Override
			public void onSuccess(String path) {
				super.onSuccess(path);
				String url = "https://www.upload-server.example/" + GloableValue.URL_UPLOAD_ATTACH;
				Map<String, File> files = new HashMap<String, File>();
				files.put("attach", new File(path));
				// getAttach increments pos before returning, so pos - 1 is the attachment that was
				// just compressed.
				Log.e("Test", "正在上传:" + attachs.get(pos - 1).getMraid());
				uploadAttach.loadAssessByPostAsyncForFiles(url, new HashMap<String, String>(), files);
			}

			@Override
			public void onFaild(String error) {
				super.onFaild(error);
				// A compression failure leaves the attachment's id at 0, so it is counted as
				// failed, and moves on to the next one.
				start();
			}
		};
	}
	
	/**
	 * nowPos selects both the record in records and its list row. pos and attachs are reset, so a
	 * repeated call starts over. initLoader must run before start because the compresser's success
	 * callback uses uploadAttach.
	 */
	public void begin(List<MdcRecord> records, int nowPos) {
		this.isRunning = true;
		this.isStop = false;
		this.records = records;
		this.nowPos = nowPos;
		this.pos = 0;
		this.attachs = new ArrayList<Attach>();
		for (Mrsct mrsct : records.get(nowPos).getMrscts()) {
			attachs.addAll(mrsct.getPhotopaths());
		}
		initLoader();
		start();
	}
	
	private void start() {
		// If the temp folder is missing, the run ends without finishUpdate, so nothing is counted
		// or saved.
		if(!file.exists()) {
			isRunning = false;
			isStop = true;
			return;
		}
		Attach attach = getAttach();
		if(attach != null) {
			// The target keeps the source file name, taken from the last "/" onward, inside the
			// temp folder; 200 * 1024 gives 204800 as the size argument.
			compresser.compress(
					new File(attach.getPath()),
					new File(file, attach.getPath().substring(attach.getPath().lastIndexOf("/"))),
					200 * 1024l
			);
		} else {
			//上传完成
			finishUpdate();
		}
	}
	/**
	 * 上传完成
	 */
	public void finishUpdate() {
		// Id convention: above 0 means uploaded with a server id, 0 means pending or failed, and a
		// negative id marks a missing local file. For example, ids 12, 0, -1 give success 1, faild
		// 1, del 1.
		int success = 0, faild = 0, del = 0;
		for (Attach a : attachs) {
			if(a.getId() > 0) {
				success++;
			} else if(a.getId() == 0) {
				faild++;
			} else {
				del++;
			}
			
		}
		// After a full pass pos equals the list size, for example "5/5"; after stop() it shows
		// where the walk ended.
		activity.updateProgress(nowPos, pos + "/" + attachs.size());
		activity.showToast("成功:" + success + ", 失败:" + faild);
		server.updateAttach(attachs);
		// The attachments are saved before queryAllCloud so that the query sees the ids from this
		// run.
		boolean isAllCloud = server.queryAllCloud(records.get(nowPos).get_id());
		
		//附件未全部上传时不提交病历
		if(!isAllCloud) {
			isRunning = false;
			isStop = true;
			activity.notifyListView();
			return ;
		}
		
		
		// The record is reloaded from the database, so its Mrsct attachments carry the saved ids.
		MdcRecord record = server.queryRecordById(records.get(nowPos).get_id());
		JSONArray caseJsonArray = new JSONArray();
		JSONArray inpectJsonArray = new JSONArray();
		JSONArray assayJsonArray = new JSONArray();
		int count = 0;
		try {
			for (Mrsct mrsct : record.getMrscts()) {
				// Only the check types case, inspect and assay fill the three arrays; any other
				// type is left out of the request.
				if(mrsct.getCheckType().equals("case")) {
					count += createPathJson(caseJsonArray, mrsct);
				}
				if(mrsct.getCheckType().equals("inspect")) {
					count += createPathJson(inpectJsonArray, mrsct);
				}
				if(mrsct.getCheckType().equals("assay")) {
					count += createPathJson(assayJsonArray, mrsct);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// count is the number of attachments with a positive id across the three types.
		if(count == 0) {
			isRunning = false;
			isStop = true;
			activity.showToast("上传图片为0");
			return ;
		}
		// A new loader is made for each submission. On success the record gets id 1, is stored,
		// and is removed from records, so nowPos no longer points to it.
		recordLoader = new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				activity.showToast("病历上传成功");
				records.get(nowPos).setId(1);
				server.updateRecord(records.get(nowPos));
				records.remove(nowPos);
				isRunning = false;
				isStop = true;
				activity.notifyListView();
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				isRunning = false;
				isStop = true;
				activity.showToast(error);
			}
		};
		String url = "https://www.upload-server.example/" + GloableValue.URL_MDC_RECD_UPLOAD;
		StringBuilder sb = new StringBuilder();
		sb.append("fid=" + record.getFid());
		// checkuid is sent only when it is zero or more.
		if(record.getCheckuid() >= 0) {
			sb.append("&checkuid=" + record.getCheckuid());
		}
		// The three JSON arrays are placed into the form body as text.
		sb.append("&medicalname=" + record.getMedicalname())
		.append("&checkDate=" + record.getCheckDate())
		.append("&casefileattachments=" + caseJsonArray.toString())
		.append("&inspectfileattachments=" + inpectJsonArray.toString())
		.append("&assayfileattachments=" + assayJsonArray.toString());
		recordLoader.loadAssessByPostAsync(url, sb.toString());
	}
	/**
	 * 创建上传附件json格式
	 * @param jsonArray
	 * @param mrsct
	 * @return 已加入的附件数
	 * @throws JSONException
	 */
	private int createPathJson(JSONArray jsonArray, Mrsct mrsct) throws JSONException {
		// Only attachments with a positive id are added, each as an object with path and id.
		int count = 0;
		for (Attach attach : mrsct.getPhotopaths()) {
			if(attach.getId() > 0) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("path", attach.getPath());
				jsonObject.put("id", attach.getId());
				jsonArray.put(jsonObject);
				count++;
			}
		}
		return count;
	}

	private void initLoader() {
		// The loader is created once and reused by later begin calls; its callbacks read the
		// attachs and pos fields, so they always act on the current run.
		if(uploadAttach == null) {
			uploadAttach = new Loader<AttachBean>() {
				@Override
				public void onSuccess(AttachBean bean) {
					super.onSuccess(bean);
					// The server's id and path replace the local ones, and the positive id marks
					// the attachment as uploaded.
					attachs.get(pos - 1).setId(bean.getId());
					attachs.get(pos - 1).setPath(bean.getPath());
					start();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					// On error the id stays 0 (counted as failed) and the chain continues.
					start();
				}
			};
		}
		
	}
	
	public Attach getAttach() {
		Log.e("Test", "pos::" + pos + ", size::" + attachs.size());
		// The loop skips entries with a non-zero id or a missing file, and marks pending entries
		// with a missing file as -1. Example: ids 5, 0, 0 with the second file missing means index
		// 0 is skipped, index 1 is set to -1, and index 2 is returned with pos now 3.
		while(pos < attachs.size() && !isStop && isRunning) {
			Attach attach = attachs.get(pos);
			activity.updateProgress(nowPos, pos + "/" + attachs.size());
			pos++;
			File file = new File(attach.getPath());
			if(attach.getId() == 0 && file.exists()) {
				return attach;
			}
			if(attach.getId() == 0) {
				attach.setId(-1);
			}
		}
		return null;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public void stop() {
		// Only the flag is set. An upload already in flight still finishes, and its callback's
		// start() then reaches finishUpdate because getAttach returns null.
		this.isStop = true;
	}
	
	public boolean isStop() {
		return isStop;
	}
}
