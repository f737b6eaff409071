/*
 * Shows one ECG record at a time, with its advice text, diagnosis time and cardiograph image. It
 * reads a cache URL id, a start index and an id array from the intent extras put by
 * HeartArchiveActivity. The left and right arrows move pos through that array, and each move
 * queries EcgServer for the record with that cache id and record id.
 */
package com.lanrefen.healson.archive.rebuild.heart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.ecg.EcgServer;
import com.lanrefen.healson.detection.device.DeviceUtils;
import com.lanrefen.healson.detection.heart.Ecg;
import com.lanrefen.health.healson.R;

/**
 * 展示心电详情
 */
public class ShowEcgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView, leftImage, rightImage;
    private TextView diagnosisText, timeText;

    /**
     * pos is the current index into ecgIds and stays between 0 and ecgIds.length - 1 through the
     * arrow handling.
     */
    private int pos, cacheUrlId;
    private int[] ecgIds;
    private EcgServer ecgServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ecg);
        setActivityTitle("心电档案详情");
        registerBackBtn();

        initView();
        // initView must run first, because fillData writes into the views it looks up.
        fillData();
    }

    private void initView() {
        diagnosisText = (TextView) findViewById(R.id.tv_info);
        timeText = (TextView) findViewById(R.id.tv_time_check);

        imageView = (ImageView) findViewById(R.id.iv_photo);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        rightImage = (ImageView) findViewById(R.id.iv_right);
    }

    private void fillData() {

        cacheUrlId = getIntent().getIntExtra("cache_url_id", -1);
        pos = getIntent().getIntExtra("ecg_pos", -1);
        ecgIds = getIntent().getIntArrayExtra("ecg_ids");

        ecgServer = EcgServer.getInstance(this);
        // Relies on the cache_url_id, ecg_pos and ecg_ids extras being present.
        Ecg ecg = ecgServer.queryEcgsByCacheUrlId(cacheUrlId, ecgIds[pos]);
        showEcg(ecg);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    private void showEcg(Ecg ecg) {
        // A null record leaves the screen unchanged. If the cardiograph string does not decode to
        // a bitmap, the previous image stays.
        if (ecg != null) {
            diagnosisText.setText(ecg.getAdvice());
            timeText.setText(ecg.getDiagnosisTime());
            timeText.setVisibility(View.VISIBLE);

            Bitmap bm = DeviceUtils.stringToBitmap(ecg.getCardiograph());
            if (bm != null)
                imageView.setImageBitmap(bm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // At either end a toast is shown and pos is left alone. For example, with five ids
                // and pos 4, the right arrow shows 已到达最后一张.
                if (pos == 0) {
                    showToast("已到达第一张");
                } else {
                    --pos;
                    Ecg ecg = ecgServer.queryEcgsByCacheUrlId(cacheUrlId,
                            ecgIds[pos]);
                    showEcg(ecg);
                }
                break;
            case R.id.iv_right:
                if (pos == ecgIds.length - 1) {
                    showToast("已到达最后一张");
                } else {
                    ++pos;
                    Ecg ecg = ecgServer.queryEcgsByCacheUrlId(cacheUrlId,
                            ecgIds[pos]);
                    showEcg(ecg);
                }
                break;
        }
    }
}
