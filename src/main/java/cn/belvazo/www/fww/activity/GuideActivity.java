/*
 * Guide screen whose start view opens StartActivity and finishes this screen. Because this screen
 * is finished, pressing back on the start page doesn't return here.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.belvazo.www.fww.R;

/**
 * 功能：首次安装的引导页，之后进入启动页
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_start:
                startActivity(new Intent(this, StartActivity.class));
                finish();
                break;
        }
    }
}
