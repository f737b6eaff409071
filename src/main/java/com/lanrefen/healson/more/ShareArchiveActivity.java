/*
 * Shows a shared health archive. The person's details arrive as intent extras and are wrapped in
 * an ArchiveUser. That object is drawn by a head holder added to fl_head and handed to an
 * ArchiveIndexFragment placed in fl_show.
 */
package com.lanrefen.healson.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.choose.ArchiveIndexFragment;
import com.lanrefen.healson.archive.choose.ArchiveUser;
import com.lanrefen.healson.archive.choose.UserHeadHolder;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

/**
 * 分享的档案界面
 *
 */
public class ShareArchiveActivity extends BaseActivity {
    /**
     * Read from the uid extra, and it stays -1 when the extra is missing.
     */
    private int uid = -1;

    /**
     * Never reassigned, so every ArchiveUser built here gets 0 in this slot.
     */
    private int fid = 0;
    private TextView titleText;
    private FrameLayout headLayout;
    private UserHeadHolder headHolder;
    private ArchiveUser archiveUser;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_archive_health);
        setActivityTitle("健康档案");
        registerBackBtn();
        uid = getIntent().getIntExtra("uid", -1);
        String name = getIntent().getStringExtra("name");
        String birthday = getIntent().getStringExtra("birthday");
        String createDate = getIntent().getStringExtra("createDate");
        String height = getIntent().getStringExtra("height");
        String sex = getIntent().getStringExtra("sex");
        // Must be built before fillData, which passes this field to both the head holder and the
        // fragment.
        archiveUser = new ArchiveUser(uid, fid, 0, name, birthday, height, createDate, sex);
        headLayout = ((FrameLayout) findViewById(R.id.fl_head));
        headHolder = new UserHeadHolder();
        // The holder's view is attached first and gets its data later in fillData.
        headLayout.addView(headHolder.getContentView());
        fillData(name, birthday, createDate, height, sex, 0);
    }

    private void fillData(String name, String birthday, String createDate, String hgtStr, String sex,
                          int rid) {
        headHolder.setData(archiveUser);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in fl_show, so a repeated call leaves a single
        // archive fragment.
        transaction.replace(R.id.fl_show, new ArchiveIndexFragment(archiveUser));
        transaction.commit();
    }
}
