/*
 * Shows a purchase-notice page in a WebView, loading the link of an optional "guanggao" intent
 * extra when one is passed and a fixed notice page otherwise. Links tapped inside the page open in
 * the same WebView.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bean.Guanggao;
import cn.belvazo.www.fww.R;

/**
 * 功能：购房须知页面
 */
public class MustKnowActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page loaded when no "guanggao" extra is present.
     */
    private String mustKonw_url;
    private WebView web_view;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_must_know);
        initView();
    }

    private void initView() {
        // The extra is optional; when present its link replaces the default page.
        Guanggao gg = (Guanggao) getIntent().getSerializableExtra("guanggao");
        if (gg != null) {
            url = gg.getLink();
        } else {
            url = "http://www.house-app.example/api.php?m=Index&a=getsingle&id=1";
        }

        mustKonw_url = "http://house-app.example/wap.php?m=Other&a=mustknow02";
        ((TextView) findViewById(R.id.top_view_title)).setText("购房须知");
        ImageView top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Chooses the extra's link when one was passed, otherwise mustKonw_url.
        web_view.loadUrl(gg != null ? url : mustKonw_url);
        // Loading each tapped link here and returning true keeps navigation inside this WebView
        // rather than handing it to another app.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//        跳转页面调用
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
