/*
 * Application subclass that runs at process start. It stores the application context in a static
 * field and sets up the shared Universal Image Loader with default display options. Its static
 * helpers read the manifest version name and check whether this app's process is in the
 * foreground. getAppContext and getVerionName depend on onCreate having run first.
 */
package cn.belvazo.www.fww;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MyApplication extends Application {
    public static Context APP_CONTEXT;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so the static helpers below can use it.
        APP_CONTEXT = getApplicationContext();
        //图片加载器：内存和磁盘缓存，加载中和失败时显示默认图
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.custom_house)
                .showImageOnFail(R.drawable.custom_house)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        // init must run before ImageLoader is used anywhere else. These options become the
        // defaults for every display call that doesn't pass its own.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
    }

    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    /**
     * 清单中的版本名
     */
    public static String getVerionName() {
        try {
            return APP_CONTEXT.getPackageManager().getPackageInfo(APP_CONTEXT.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The caller gets an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 应用是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Returns true only when this package's process is found with an importance other than
        // FOREGROUND. It returns false when the list is null or the process is not in it.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
