/*
 * Shows the activity_tianjiaqinqing layout, the same one QinQingjianceActivity uses, and registers
 * with MyApp. It sets no listeners.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

public class TianJiaActivity extends Activity {
    private ImageButton mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianjiaqinqing);
        MyApp.addActivity(this);
    }
}
