/*
 * Shows a titled page with the app version read from MyApplication. The back icon in the top bar
 * closes it. The text reads "当前版本" + name + "v", so version 1.2 shows 当前版本1.2v, and an unknown
 * version shows 当前版本v.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;

/**
 * 功能：关于我们页面（应用名与版本）
 */
public class AboutWeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        ((TextView) findViewById(R.id.top_view_title)).setText("关于我们");
        findViewById(R.id.top_back_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.about_version)).setText("当前版本" + MyApplication.getVerionName() + "v");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:
                finish();
                break;
        }
    }
}
