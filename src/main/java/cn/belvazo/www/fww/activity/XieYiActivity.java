/*
 * User agreement page that reuses the must-know layout with its own title and loads the agreement
 * page into its WebView. The back icon closes it.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.belvazo.www.fww.R;

/**
 * 功能：用户协议页面
 */
public class XieYiActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_must_know);
        ((TextView) findViewById(R.id.top_view_title)).setText("用户协议");
        findViewById(R.id.top_back_img).setOnClickListener(this);
        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.loadUrl("http://house-app.example/wap.php?m=Other&a=xieyi");
        // Loading each clicked link into the same WebView and returning true keeps navigation
        // inside this screen instead of handing it to a browser.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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
