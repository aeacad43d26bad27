/*
 * Shows a scan result taken from the launching intent's "result" extra, with a back image that
 * closes the screen.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericssonlabs.R;

/**
 * 扫描结果界面
 */
public class ZbarResultActivity extends Activity {
    private ImageView iv_back; //返回
    private TextView tv_coderesult;//扫描结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_zbarresult);
        setTitle("扫描结果");

        tv_coderesult = (TextView) super.findViewById(R.id.tv_coderesult);
        iv_back = (ImageView) super.findViewById(R.id.login_common_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZbarResultActivity.this.finish();
            }
        });

        // If the extra is absent this is null, and the concatenation below then shows "扫描结果:null".
        String result = this.getIntent().getStringExtra("result");

        tv_coderesult.setText("扫描结果:" + result);
    }
}
