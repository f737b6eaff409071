package com.lanrefen.healson.detection;

import android.view.View;
import android.widget.ImageView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

/** 广告图片轮播条 */
public class ADFrg extends BaseFrg {
    private ImageView imageView;
    private int imgId;

    public ADFrg(int imgId) {
        this.imgId = imgId;
    }

    public int getViewLayoutId() {
        return R.layout.frg_ad_banner;
    }

    public void initView(View parent) {
        imageView = (ImageView) parent.findViewById(R.id.iv_img);
    }

    /**
     * imageView is assigned only in initView, so this must run after it; imgId is a drawable
     * resource id.
     */
    public void fillData() {
        imageView.setImageResource(imgId);
    }
}
