/*
 * Base screen that keeps ActivityManager's lists current. It adds itself to the live, visible and
 * foreground lists in onCreate, onStart and onResume, and removes itself in onPause, onStop and
 * onDestroy. Each list therefore holds the subclasses that are currently in that state.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.belvazo.www.fww.Manager.ActivityManager;

/**
 * 维护 ActivityManager 的三个列表：存活、可见、前台
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds happen after the super call and removals before it, so a screen is only listed
        // between those points of its lifecycle.
        ActivityManager.liveActivityList.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityManager.visibleActivityList.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.foregroundActivityList.add(this);
    }

    @Override
    protected void onPause() {
        ActivityManager.foregroundActivityList.remove(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityManager.visibleActivityList.remove(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.liveActivityList.remove(this);
        super.onDestroy();
    }
}
