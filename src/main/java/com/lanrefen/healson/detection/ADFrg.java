package com.lanrefen.healson.detection;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

/** 广告图片轮播条 */
public class ADFrg extends BaseFrg {
    private ImageView imageView;

    public ADFrg() {
    }

    /** The image id is kept in the arguments, so that the system can re-create this fragment. */
    public ADFrg(int imgId) {
        Bundle args = new Bundle();
        args.putInt("imgId", imgId);
        setArguments(args);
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
        imageView.setImageResource(getArguments().getInt("imgId"));
    }
}
