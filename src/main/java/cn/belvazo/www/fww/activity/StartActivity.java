/*
 * Shows the intro screen: a bundled video plays full screen, and five seconds after each start of
 * playback the login and browse buttons fade in. A background MyThread sleeps and then posts to
 * mHandler, which changes the views on the main thread. Tapping login sets mCurrent, so when the
 * user comes back, onResume shows a static background instead of replaying the video. Browsing
 * goes to a first-time screen or the main screen, depending on a stored preference, and closes
 * this one.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    private String tag_volley = StartActivity.class.getSimpleName();
    private VideoView start_video;
    private LinearLayout start_layout_btn;
    private TextView start_login, start_want_to_look;
    private MyThread myThread;
    private MediaController mecontrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // On Lollipop and later the status bar is made translucent, so the video can extend under
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
    }

    private RelativeLayout start_page_img;

    private void initView() {
        start_page_img = (RelativeLayout) findViewById(R.id.start_page_img);
        start_layout_btn = (LinearLayout) findViewById(R.id.start_layout_btn);
        start_login = (TextView) findViewById(R.id.start_login);
        start_login.setOnClickListener(this);
        start_want_to_look = (TextView) findViewById(R.id.start_want_to_look);
        start_want_to_look.setOnClickListener(this);
        start_video = (VideoView) findViewById(R.id.start_video);
        mecontrol = new MediaController(this);

    }

    /**
     * Becomes true once login is tapped and is never set back, so from then on every resume shows
     * the still image.
     */
    private boolean mCurrent = false;

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (mCurrent) {
            start_video.setVisibility(View.GONE);
            start_page_img.setBackgroundResource(R.drawable.start_image_bg);
        } else {
            // Each resume without mCurrent starts a new delay thread and restarts the video, so
            // the buttons fade in again five seconds later.
            myThread = new MyThread();
            myThread.start();
            playMedia();
        }

    }

    private void playMedia() {
        // Plays the bundled intro video, addressed by its resource id within the app package.
        start_video.setVideoURI(Uri.parse("android.resource://" + "cn.belvazo.www.fww" + "/" + R.raw.start_video));
        // Fills the parent and pins all four edges, so the video covers the whole layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // 设置相对于父布局不同边的对齐方式
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        start_video.setLayoutParams(layoutParams);
        start_video.setMediaController(mecontrol);
        mecontrol.setMediaPlayer(start_video);
        // The controller is attached but kept hidden, so no playback controls appear over the
        // intro.
        mecontrol.setVisibility(View.GONE);
        mecontrol.hide();
        start_video.requestFocus();
        start_video.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_login:
                mCurrent = true;
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.start_want_to_look:
                // When the stored "isFirstLogin" value equals the fallback passed in,
                // EntrustActivity opens; otherwise MainActivity does.
                if (LocalShareUtils.ReadStringFromPre(StartActivity.this, "isFirstLogin", "ADC").equals("ADC")) {
                    Intent intent_entrust = new Intent(StartActivity.this, EntrustActivity.class);
                    startActivity(intent_entrust);
                } else {
                    Intent intent_main = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent_main);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyUtil.removeRequest(tag_volley);
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * change views. The message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            start_layout_btn.setVisibility(View.VISIBLE);
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(1000);
            start_layout_btn.setAnimation(aa);
        }
    };

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Waits five seconds off the main thread, then asks mHandler to show the buttons.
                // An interrupt skips the message.
                Thread.sleep(5 * 1000);
                mHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
