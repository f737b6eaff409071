/*
 * Lists the current user's locally stored medical records and lets the user create, edit, rename,
 * delete and link them to a family member. It also uploads records one at a time through
 * MdcRecdUpload. The records list is shared with the adapter: every change is made in place and
 * followed by notifyDataSetChanged. nowRecord carries the chosen record from the moment an action
 * starts (long click, rename, family link) until the dialog or onActivityResult completes it.
 * nowPos is the position of the record last started for upload. While an upload is running on that
 * row, or is running with no stop yet requested, the row actions refuse with a toast.
 */
package com.lanrefen.healson.detection.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrefen.healson.archive.choose.FamilyChoiceActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.family.RelationServer;
import com.lanrefen.healson.db.record.MdcRecdDBServer;
import com.lanrefen.healson.db.record.MdcRecord;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class MdcRecdDetectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a finished create/edit screen from a
     * finished family chooser.
     */
    private static final int REQUEST_CREATE = 100;
    private static final int REQUEST_CHOICE_FAMILY = 101;
    private UserCache user;
    private List<RelationBean> relations;
    private RelationServer relationServer;
    private List<MdcRecord> records;
    private MdcRecdDetctionAdatper adapter;
    private MdcRecdDetectionDialog mdcDialog;
    private MdcRecord nowRecord;
    private ListView listView;
    private MdcRecdDBServer server;
    private MdcRecdUpload mdcRecdUpload;
    /**
     * Position of the record last passed to upload, -1 until the first upload.
     */
    private int nowPos;
    private boolean isRefrsh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_record);
        registerBackBtn();
        setActivityTitle("病历上传");
        user = getNowUser();
        relationServer = RelationServer.getInstance(this);
        relations = relationServer.queryFamilies(user.getId());
        setActivityRightImg(R.drawable.icon_mdc_add, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createRecord();
            }
        });
        ImageView rightView = (ImageView) findViewById(R.id.iv_title_right);
        if (rightView != null) {
            // Converts 5 dp to pixels; at density 2.0 that is 10 px on each side.
            float dpi = this.getResources().getDisplayMetrics().density;
            int padding = (int) (5 * dpi);
            rightView.setPadding(padding, padding, padding, padding);
        }

        initView();
        nowPos = -1;
        isRefrsh = false;
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv);
        init();
        isRefrsh = true;
    }

    private void init() {
        mdcDialog = new MdcRecdDetectionDialog(this);
        server = MdcRecdDBServer.getInstance(this);
        // Records linked to a family member no longer among the user's relations are dropped from
        // the list and deleted from the database; fid 0 or negative records are kept.
        records = server.queryLocalRecord(user.getId());
        List<MdcRecord> delRecords = new ArrayList<MdcRecord>();
        for (MdcRecord rc : records) {
            if (rc.getFid() > 0) {
                boolean isHead = false;
                for (RelationBean a : relations) {
                    if (a.getId() == rc.getFid()) {
                        isHead = true;
                        break;
                    }
                }
                if (!isHead) {
                    delRecords.add(rc);
                }
            }
        }
        records.removeAll(delRecords);
        server.delRecords(delRecords);
        adapter = new MdcRecdDetctionAdatper(user, relations, listView, records, this);
        listView.setAdapter(adapter);
    }

    public void itemLongClick(int position) {
        // First check blocks the row currently uploading; second blocks every other row while the
        // upload is still running and isStop is false. The same pair recurs in itemClick,
        // showRename and connectFamily.
        if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && position == nowPos) {
            showToast("文件正在上传，请先暂停！");
        } else if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && !mdcRecdUpload.isStop()) {
            showToast("正在暂停，请稍后");
        } else {
            nowRecord = records.get(position);
            mdcDialog.showSettingDialog();
        }
    }

    public void itemClick(int position) {
        if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && position == nowPos) {
            showToast("文件正在上传，请先暂停！");
        } else if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && !mdcRecdUpload.isStop()) {
            showToast("正在暂停，请稍后");
        } else {
            MdcRecord record = records.get(position);
            Intent intent = new Intent(this, CreateMdcRecdActivity.class);
            // Passing the record's local id puts CreateMdcRecdActivity into edit mode.
            intent.putExtra("mdc_record_id", record.get_id());
            startActivityForResult(intent, REQUEST_CREATE);
        }
    }

    public void showRename(int pos) {
        // Guards against a position bound before the list shrank, for example after a delete.
        if (pos >= records.size()) {
            showToast("数据错误，请重新进入该页面");
            return;
        }
        if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && pos == nowPos) {
            showToast("文件正在上传，请先暂停！");
        } else if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && !mdcRecdUpload.isStop()) {
            showToast("正在暂停，请稍后");
        } else {
            nowRecord = records.get(pos);
            mdcDialog.renameRecord();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void createRecord() {
        Intent intent = new Intent(this, CreateMdcRecdActivity.class);
        startActivityForResult(intent, REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared and refilled rather than replaced because the adapter holds the same
        // list object.
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            MdcRecdDBServer server = MdcRecdDBServer.getInstance(this);
            records.clear();
            records.addAll(server.queryLocalRecord(user.getId()));
            adapter.notifyDataSetChanged();
        }
        // The family chooser reports success with CHOOSE_FAMILY_RESULT, not RESULT_OK.
        if (requestCode == REQUEST_CHOICE_FAMILY && resultCode == FamilyChoiceActivity.CHOOSE_FAMILY_RESULT) {
            // Relations are refreshed in place so the adapter can resolve a member the chooser may
            // have just added.
            relations.clear();
            relations.addAll(relationServer.queryFamilies(user.getId()));
            // A missing fid yields -1 and changes nothing; fid 0 links the user themself and
            // leaves checkuid untouched, while a positive fid also takes "rid" as checkuid.
            int fid = data.getIntExtra("fid", -1);
            if (fid >= 0) {
                nowRecord.setFid(fid);
                if (fid != 0) {
                    nowRecord.setCheckuid(data.getIntExtra("rid", -1));
                }
                server.updateRecord(nowRecord);
                adapter.notifyDataSetChanged();
            }
            // Cleared whether or not a fid came back, so the next action must select a record
            // again.
            nowRecord = null;
        }
    }

    /**
     * Relies on nowRecord having been set earlier; when it is null, no fid extra is sent to the
     * chooser.
     */
    public void connectFamily() {
        Intent authIntent = new Intent(this, FamilyChoiceActivity.class);
        if (nowRecord != null) {
            authIntent.putExtra("fid", nowRecord.getFid());
        }
        this.startActivityForResult(authIntent, REQUEST_CHOICE_FAMILY);
    }

    public void connectFamily(int pos) {
        if (pos >= records.size()) {
            showToast("数据错误，请重新进入该页面");
            return;
        }
        if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && pos == nowPos) {
            showToast("文件正在上传，请先暂停！");
        } else if (mdcRecdUpload != null && mdcRecdUpload.isRunning() && !mdcRecdUpload.isStop()) {
            showToast("正在暂停，请稍后");
        } else {
            nowRecord = records.get(pos);
            if (nowRecord != null) {
                Intent authIntent = new Intent(this, FamilyChoiceActivity.class);
                authIntent.putExtra("fid", nowRecord.getFid());
                this.startActivityForResult(authIntent, REQUEST_CHOICE_FAMILY);
            }

        }

    }


    /**
     * Applies to the record chosen by showRename or itemLongClick, persists it, then redraws the
     * list.
     */
    public void renameMedicalRecord(String newName) {
        nowRecord.setMedicalname(newName);
        server.updateRecord(nowRecord);
        adapter.notifyDataSetChanged();
    }

    public void notifyListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the row that is uploading pauses it and labels it "暂停"; tapping it again before the
     * stop completes only shows a wait message. Another row cannot start while an upload runs.
     */
    public void upload(int nowPos) {
        if (mdcRecdUpload == null) {
            mdcRecdUpload = new MdcRecdUpload(this, server);
        }
        if (this.nowPos == nowPos) {
            if (mdcRecdUpload.isRunning()) {
                mdcRecdUpload.stop();
                adapter.updateProgress(this.nowPos, "暂停");
                return;
            } else if (!mdcRecdUpload.isStop()) {
                showToast("正在暂停，请稍后");
                return;
            }
        }
        if (mdcRecdUpload.isRunning()) {
            showToast("当前有任务正在上传，请稍后再试");
        } else {
            this.nowPos = nowPos;
            // The parameter shadows the field here; this.nowPos is the field, just assigned.
            if (this.nowPos >= records.size() || records.get(this.nowPos) == null) {
                showToast("请重试！");
                return;
            }
            // fid below 0 means no family member is linked, which is how newly created records
            // start.
            if (records.get(this.nowPos).getFid() < 0) {
                showToast("请绑定家庭成员");
                return;
            }
            if (TextUtils.isEmpty(records.get(this.nowPos).getMedicalname())) {
                showToast("请重命名!");
                return;
            }
            // The uploader gets the whole shared list plus the index, not a single record.
            mdcRecdUpload.begin(records, this.nowPos);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefrsh) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateProgress(int nowPos, String progressStr) {
        adapter.updateProgress(nowPos, progressStr);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mdcRecdUpload != null) {
            // Any upload is stopped when the activity leaves the foreground.
            mdcRecdUpload.stop();
        }
    }

    public MdcRecord getNowMdcRecord() {
        return nowRecord;
    }

    public void deleteMdcRecd() {
        // Deletes nowRecord from the database and the shared list, then clears the selection.
        List<MdcRecord> temp = new ArrayList<MdcRecord>();
        temp.add(nowRecord);
        server.delRecords(temp);
        records.remove(nowRecord);
        adapter.notifyDataSetChanged();
        nowRecord = null;
    }
}
