/*
 * Settings page: back closes it, feedback opens FeedBackActivity, and logout clears stored
 * preferences through LocalShareUtils and restarts the app at StartActivity.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;

/**
 * 功能：设置页面（意见反馈、退出登录）
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.top_view_title)).setText("设置");
        findViewById(R.id.top_back_img).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:
                finish();
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.setting_logout:
                // 清除登录信息，回到启动页
                LocalShareUtils.ClearPre(this);
                Intent intent = new Intent(this, StartActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                // StartActivity starts. Pressing back therefore can't return to screens from the
                // logged-in session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
