/*
 * Shows one of three images in image_zizhi and steps through them with the left and right arrows,
 * with flag holding the current index into ima.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class ZiZhiJianCe extends BaseActivity implements OnClickListener {
    private ImageView zhengming, left, right;
    /**
     * This is the index into ima; the bounds checks in onClick keep it between 0 and 2.
     */
    private int flag = 0;
    private int[] ima = {R.drawable.yiliao1, R.drawable.yiliao2, R.drawable.yiliao3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zizhizhengming);
        zhengming = (ImageView) findViewById(R.id.image_zizhi);
        left = (ImageView) findViewById(R.id.image_left);
        right = (ImageView) findViewById(R.id.image_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        setActivityTitle("资质证明");
        registerBackBtn();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_left) {
            // At the ends a tap does nothing instead of wrapping: left at 0 stays at 0, and two
            // right taps from 0 go to 1 and then 2.
            if (flag > 0) {
                flag--;
                zhengming.setImageResource(ima[flag]);
            }
        } else if (v.getId() == R.id.image_right) {
            // The limit 2 is written to match ima's last index, so adding a drawable to ima also
            // means raising this bound.
            if (flag < 2) {
                flag++;
                zhengming.setImageResource(ima[flag]);
            }
        }
    }
}
