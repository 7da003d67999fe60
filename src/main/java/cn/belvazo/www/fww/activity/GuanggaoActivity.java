/*
 * Shows the ad image passed in under the "guanggao" extra, then after 3 seconds opens MainActivity
 * and closes itself. Tapping the image cancels that timer. It then starts MainActivity with
 * MustKnowActivity on top, carrying the same ad, so backing out of the ad page lands on the main
 * screen.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.bean.Guanggao;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.IImageLoder;

/**
 * 功能：广告页，显示 3 秒后进入主界面；点击广告在主界面之上打开广告链接
 */
public class GuanggaoActivity extends AppCompatActivity implements View.OnClickListener {
    private Guanggao gg;
    /**
     * Created on the main thread, so the delayed runnable runs there.
     */
    private Handler mHandler = new Handler();
    private Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(GuanggaoActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanggao);
        // The starting intent must carry the ad, because gg.getPic() is called right below.
        gg = (Guanggao) getIntent().getSerializableExtra("guanggao");
        ImageView guanggao_img = (ImageView) findViewById(R.id.guanggao_img);
        guanggao_img.setOnClickListener(this);
        IImageLoder.getInstance().displayImage(guanggao_img, gg.getPic());
        mHandler.postDelayed(toMain, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanggao_img:
                // Cancelled first, so the delayed jump can't start a second MainActivity.
                mHandler.removeCallbacks(toMain);
                Intent link = new Intent(this, MustKnowActivity.class);
                link.putExtra("guanggao", gg);
                startActivities(new Intent[]{new Intent(this, MainActivity.class), link});
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving early, for example by pressing back, also cancels the pending jump.
        mHandler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
