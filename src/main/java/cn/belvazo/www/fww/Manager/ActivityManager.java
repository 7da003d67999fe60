/*
 * Three shared static lists of activities. BaseActivity adds to and removes from them in its
 * lifecycle callbacks, so any code can see which of those screens are alive, visible or in front.
 */
package cn.belvazo.www.fww.Manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理：存活的、可见的、前台的 Activity，由 BaseActivity 的生命周期维护
 */
public class ActivityManager {
    public static List<Activity> liveActivityList = new ArrayList<>();
    public static List<Activity> visibleActivityList = new ArrayList<>();
    public static List<Activity> foregroundActivityList = new ArrayList<>();
}
