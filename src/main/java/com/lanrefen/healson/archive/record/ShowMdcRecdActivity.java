/*
 * Shows the attached photos of one medical record in three sections, each a PhotoCheckFrg placed
 * in its own container. The attachment lists come as parcelable extras on the launching intent.
 * Each list is added to its fragment before one transaction installs all three.
 */
package com.lanrefen.healson.archive.record;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.photo.PhotoCheckFrg;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class ShowMdcRecdActivity extends BaseActivity{
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_record_create);
        registerBackBtn();
        setActivityTitle("病历查看");

        PhotoCheckFrg caseCheckFrg = new PhotoCheckFrg("病历记录",1,true);
        PhotoCheckFrg inspectCheckFrg = new PhotoCheckFrg("检测结果",2,true);
        PhotoCheckFrg assayCheckFrg = new PhotoCheckFrg("化验结果",3,true);

        // Each section is filled from its own intent extra; a record may lack a kind, whose extra
        // is then absent.
        ArrayList<Attach> caseAttachs = getIntent().getParcelableArrayListExtra("case_attachs");
        if (caseAttachs != null)
            caseCheckFrg.addPaths(caseAttachs);
        ArrayList<Attach> inspectAttachs = getIntent().getParcelableArrayListExtra("inspect_attachs");
        if (inspectAttachs != null)
            inspectCheckFrg.addPaths(inspectAttachs);
        ArrayList<Attach> assayAttachs = getIntent().getParcelableArrayListExtra("assay_attachs");
        if (assayAttachs != null)
            assayCheckFrg.addPaths(assayAttachs);

        fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        // Using replace on each container means a recreated activity swaps out the fragment
        // already in that container instead of stacking a second one.
        tran.replace(R.id.fl_case_recd, caseCheckFrg);
        tran.replace(R.id.fl_inspect_recd, inspectCheckFrg);
        tran.replace(R.id.fl_assay_recd, assayCheckFrg);
        // commit is asynchronous, so the fragments attach after onCreate returns.
        tran.commit();

    }
}
