/*
 * Second screen of the same chain: it registers with MyApp.addXueYaActivity like the first screen,
 * shows the xueyajiance2 layout and opens XueYaJianCe3Activity from its button.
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

public class XueYaJianCe2Activity extends BaseActivity {
    private TextView mTitleTv;
    private Button mStartBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xueyajiance2);
        registerBackBtn();
        // Registration happens after registerBackBtn here, the reverse of the order in
        // XueYaJianCe1Activity.
        MyApp.addXueYaActivity(this);
        setActivityTitle("血压检测");
        mStartBt = (Button) findViewById(R.id.xueyajiance2_next_bt);
        mStartBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {
                // This screen is not finished here, so it stays on the back stack under
                // XueYaJianCe3Activity.
                startActivity(new Intent(XueYaJianCe2Activity.this,XueYaJianCe3Activity.class));
            }
        });
    }


}
