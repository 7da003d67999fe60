/*
 * Loads a notice detail page into a WebView, choosing the notice by the "id" intent extra, and
 * keeps tapped links inside that view. The back button closes the screen.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.www.fww.R;

/**
 * 功能：公告详情页面
 */

public class NoticeDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView notice_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // Must run first, because it looks up notice_web, which is used on the next lines.
        initView();
        String id = getIntent().getStringExtra("id");
        // The id is appended as is, e.g. "15" gives "...&id=15"; a missing extra is null, which
        // string concatenation turns into the text "null".
        String url1 = "http://www.house-app.example/api.php?m=Index&a=noticeview&id=" + id;
        notice_web.loadUrl(url1);
        // Loading each tapped link here and returning true keeps navigation inside this WebView.
        notice_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//        跳转页面调用
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_view_title)).setText("公告详情");
        ImageView top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);
        notice_web = (WebView) findViewById(R.id.notice_web);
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
