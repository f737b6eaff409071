/*
 * First screen of a chain that shares one title: it registers itself with MyApp.addXueYaActivity,
 * shows the xueyajiance1 layout and opens XueYaJianCe2Activity from its next button.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class XueYaJianCe1Activity extends BaseActivity {
    private TextView mTitleTv;
    private Button mNextBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xueyajiance1);
        // This registration runs on every create, before the button is wired up.
        MyApp.addXueYaActivity(this);
        registerBackBtn();
        setActivityTitle("血压检测");
        mNextBt = (Button) findViewById(R.id.next_bt);
        mNextBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {
                // This screen is not finished here, so it stays on the back stack under
                // XueYaJianCe2Activity.
                startActivity(new Intent(XueYaJianCe1Activity.this,XueYaJianCe2Activity.class));
            }
        });
    }
}
