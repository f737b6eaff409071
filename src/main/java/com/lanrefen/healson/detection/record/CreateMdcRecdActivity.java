/*
 * Builds a new medical record, or edits an existing one, from photos grouped into three sections
 * tagged "case", "inspect" and "assay", each shown in its own PhotoCheckFrg. When started with a
 * "mdc_record_id" extra, it loads that record and drops not-yet-uploaded attachments whose files
 * are gone from disk, both from the record and from the database. It then preloads each remaining
 * section's paths into the matching fragment. On confirm it reads the lists back from the three
 * containers and either replaces the stored paths of the existing record or inserts a new one,
 * then finishes with RESULT_OK.
 */
package com.lanrefen.healson.detection.record;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.db.record.MdcRecdAttach;
import com.lanrefen.healson.db.record.MdcRecdDBServer;
import com.lanrefen.healson.db.record.MdcRecord;
import com.lanrefen.healson.db.record.Mrsct;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.photo.PhotoCheckFrg;
import com.lanrefen.health.healson.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateMdcRecdActivity extends BaseActivity {


    private UserCache user;
    /**
     * Record id from the intent, or -1 when creating; onCreate tests it against -1 and the confirm
     * handler tests it with >= 0 to choose between edit and create.
     */
    private int _id;
    private FragmentManager fm;
    private MdcRecdDBServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_record_create);
        registerBackBtn();
        setActivityTitle("病历创建");
        user = getNowUser();
        _id = getIntent().getIntExtra("mdc_record_id", -1);
        server = MdcRecdDBServer.getInstance(this);
        // The three fragments are built before the edit branch so stored paths can be added to
        // them before the transaction attaches them.
        PhotoCheckFrg caseFrg = new PhotoCheckFrg("病历记录", 1, false);
        PhotoCheckFrg inspectCheckFrg = new PhotoCheckFrg("检测结果", 2, false);
        PhotoCheckFrg rspFrg = new PhotoCheckFrg("化验结果", 3, false);
        if (_id != -1) {
            setActivityTitle("病历修改");
            MdcRecord rc = server.queryRecordById(_id);
            List<Attach> delAttachs = new ArrayList<Attach>();
            for (Mrsct m : rc.getMrscts()) {
                List<Attach> tempDelAttachs = new ArrayList<Attach>();
                for (Attach p : m.getPhotopaths()) {
                    // Only attachments with id 0 are checked, the ones the list adapter does not
                    // count as uploaded; missing files are collected first because removing from
                    // getPhotopaths while iterating it would throw
                    // ConcurrentModificationException.
                    if (p.getId() == 0) {
                        File f = new File(p.getPath());
                        if (!f.exists()) {
                            tempDelAttachs.add(p);
                        }
                    }
                }
                // Removing them per section keeps the fragments from showing dead photos, while
                // delAttachs gathers every section's losses for a single database delete.
                m.getPhotopaths().removeAll(tempDelAttachs);
                delAttachs.addAll(tempDelAttachs);
            }
            server.delAttachs(delAttachs);
            // A section whose type matches none of the three strings is not loaded into any
            // fragment.
            for (Mrsct m : rc.getMrscts()) {
                String checkType = m.getCheckType();
                if (checkType.equals("case")) {
                    caseFrg.addPaths(m.getPhotopaths());
                } else if (checkType.equals("inspect")) {
                    inspectCheckFrg.addPaths(m.getPhotopaths());
                } else if (checkType.equals("assay")) {
                    rspFrg.addPaths(m.getPhotopaths());
                }
            }
        }
        fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.replace(R.id.fl_case_recd, caseFrg);
        tran.replace(R.id.fl_inspect_recd, inspectCheckFrg);
        tran.replace(R.id.fl_assay_recd, rspFrg);
        tran.commit();
        setActivityRightText("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragments are fetched from their containers at click time rather than
                // captured, so the handler reads whichever instance the FragmentManager currently
                // holds there.
                PhotoCheckFrg caseFrg = (PhotoCheckFrg) fm.findFragmentById(R.id.fl_case_recd);
                PhotoCheckFrg iFrg = (PhotoCheckFrg) fm.findFragmentById(R.id.fl_inspect_recd);
                PhotoCheckFrg rFrg = (PhotoCheckFrg) fm.findFragmentById(R.id.fl_assay_recd);
                List<Attach> casePaths = caseFrg.getPaths();
                List<Attach> iPaths = iFrg.getPaths();
                List<Attach> rPaths = rFrg.getPaths();
                // Saving needs at least one photo in any section; for example 0 + 0 + 0 shows the
                // toast and keeps the screen open.
                int total = casePaths.size() + iPaths.size() + rPaths.size();
                if (total == 0) {
                    showToast("请选择照片");
                    return;
                }
                // Edit path: all three lists are flattened into typed attachment rows and handed
                // to replaceAllPaths for this record id.
                if (_id >= 0) {
                    List<MdcRecdAttach> attachs = new ArrayList<MdcRecdAttach>();
                    addPathToAttach(casePaths, attachs, "case");
                    addPathToAttach(iPaths, attachs, "inspect");
                    addPathToAttach(rPaths, attachs, "assay");
                    server.replaceAllPaths(_id, attachs);
                } else {
                    // New records start with fid -1 and an empty name; the list screen's upload
                    // refuses a record until both a family member is bound and a name is set.
                    MdcRecord record = new MdcRecord();
                    record.setUid(user.getId());
                    record.setFid(-1);
                    record.setCheckuid(-1);
                    record.setMedicalname("");
                    record.setCheckDate(CalendarUtils.getFormatNowTime());
                    List<Mrsct> rcs = new ArrayList<Mrsct>();
                    Mrsct caseRc = new Mrsct();
                    caseRc.setCheckType("case");
                    caseRc.setPhotopaths(casePaths);
                    rcs.add(caseRc);
                    Mrsct iRc = new Mrsct();
                    iRc.setCheckType("inspect");
                    iRc.setPhotopaths(iPaths);
                    rcs.add(iRc);
                    Mrsct rRc = new Mrsct();
                    rRc.setCheckType("assay");
                    rRc.setPhotopaths(rPaths);
                    rcs.add(rRc);
                    record.setMrscts(rcs);
                    server.insertRecord(record);
                }
                // RESULT_OK is what makes the list screen reload its records for REQUEST_CREATE.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Appends one attachment row per entry, tagged with the current record id and the section
     * type, keeping each entry's own id; an empty list adds nothing.
     */
    private void addPathToAttach(List<Attach> pathStr, List<MdcRecdAttach> attachs, String type) {
        for (Attach p : pathStr) {
            MdcRecdAttach at = new MdcRecdAttach();
            at.setMrId(_id);
            at.setPath(p.getPath());
            at.setType(type);
            at.setAttachId(p.getId());
            attachs.add(at);
        }
    }
}
