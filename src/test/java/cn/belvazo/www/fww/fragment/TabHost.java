package cn.belvazo.www.fww.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import cn.belvazo.www.fww.R;

/** Shows a tab's fragment as MainActivity does: replacing main_content in a support FragmentActivity. */
public class TabHost {
    public static FragmentActivity show(Fragment tab) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.main_content);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tab).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
