/*
 * Decides where the app goes at launch. A first install opens the guide screen. Without a stored
 * member id it opens StartActivity; otherwise it asks StartModel to verify the account, and the
 * answer comes back in OnMessageResponse. A verified account with external storage present then
 * fetches the ad list, keeps the ads whose time window contains the current time, and two seconds
 * later opens the first such ad or the main screen. The shared Timer tm runs these delayed steps
 * and the settings shortcut, and end() cancels it.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import cn.bean.Guanggao;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.ActivityManager;
import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.model.StartModel;
import cn.belvazo.www.fww.utils.FileUtil;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.NetWorkUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteLogoActivity extends AppCompatActivity implements BusinessResponse {
    private String tag_volley = WhiteLogoActivity.class.getSimpleName();
    /**
     * Rises to 1 the first time the no-network path schedules the settings screen, so that
     * shortcut is scheduled at most once per activity instance.
     */
    private int check_netWork_status = 0;
    private StartModel startModel;
    private Timer tm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        tm = new Timer();
        startModel = new StartModel(getApplicationContext());
        startModel.addResponseListener(this);
        // Only one route runs here, and each route other than verification finishes this activity.
        if (LocalShareUtils.isFirstInstall()) {
            //第一次安装
            firstInstall();
        } else {
            // An id equal to the fallback passed in is treated as not logged in.
            if (LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC").equals("ADC")) {
                Intent it = new Intent();
                it.setClass(WhiteLogoActivity.this, StartActivity.class);
                startActivity(it);
                finish();
            } else {
                isNetwork2Login();
            }
        }
    }

    private void firstInstall() {
        Intent it = new Intent();
        it.setClass(this, GuideActivity.class);
        startActivity(it);
        LocalShareUtils.FirstInstall();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so coming back from the settings
        // screen re-checks the network and retries verification.
        isNetwork2Login();
    }

    private void isNetwork2Login() {
        String status = NetWorkUtils.checkNetWork();
        // checkNetWork returns a message string, and only the exact no-connection text counts as
        // offline.
        if (!"无网络连接!!!".equals(status)) {
            Map<String, String> map = new HashMap<>();
            map.put("memberid", LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC"));
            // Only the latest verification is answered: onCreate and onResume both ask.
            VolleyUtil.removeRequest(tag_volley);
            startModel.verificationAccount(tag_volley, map);
        } else {
            Toast.makeText(WhiteLogoActivity.this, "请检查网络!!!", Toast.LENGTH_SHORT).show();
            if (check_netWork_status == 0) {
                check_netWork_status++;
                // Opens the system settings two seconds after the toast, only on the first offline
                // check.
                tm.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        try {
            JSONObject object = new JSONObject(o.toString());
            String errorcode = object.optString("errorcode");
            String errormsg = object.optString("errormsg");
            // errorcode "0" means the account was accepted. Any other code, including a missing
            // one (optString gives ""), logs the user out.
            if (errorcode.equals("0")) {
                // Ads are fetched only when FileUtil reports an SD card; otherwise the main screen
                // opens at once.
                if (FileUtil.isSdCardExist()) {
                    downLoadGuangGao();
                } else {
                    Intent i = new Intent(WhiteLogoActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            } else {
                Toast.makeText(WhiteLogoActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                // Wipes the default preference set and the activity-tracking lists before
                // returning to StartActivity; end() drops any scheduled timer tasks.
                LocalShareUtils.clearFromPre(getApplicationContext(), LocalShareUtils.defaultSetName);
                ActivityManager.liveActivityList.clear();
                ActivityManager.foregroundActivityList.clear();
                ActivityManager.visibleActivityList.clear();
                Intent intent = new Intent(WhiteLogoActivity.this, StartActivity.class);
                startActivity(intent);
                end();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downLoadGuangGao() {
        VolleyUtil.get("GuanggaoActivity", "", "http://www.house-portal.example/api.php?m=Index&a=getadv", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    String errorcode = object.optString("errorcode");
                    if (errorcode.equals("0")) {
                        // An info equal to "false" opens the main screen at once. Any other value
                        // is read as an array, and a non-array makes getJSONArray throw, which is
                        // caught below without navigating.
                        if (object.optString("info").equals("false")) {
                            Intent i = new Intent(WhiteLogoActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            JSONArray ja = object.getJSONArray("info");
                            List<Guanggao> g_list = new ArrayList<Guanggao>();
                            for (int i = 0; i < ja.length(); i++) {
                                g_list.add(Guanggao.Json2Guanggao(ja.getJSONObject(i)));
                            }
                            // Only ads whose start is before now and whose end is after now
                            // survive; the first of them, in server order, is shown.
                            List<Guanggao> list = CheckOutData(g_list);
                            Log.i("download", "list.size----------------------->" + list.size());
                            if (list.size() != 0) {
                                // Kept in a field so the timer task can read it two seconds later.
                                gg = list.get(0);
                                // Both outcomes wait two seconds on tm. Each task calls end()
                                // itself, so the timer stops after it runs.
                                tm.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(WhiteLogoActivity.this, GuanggaoActivity.class);
                                        i.putExtra("guanggao", gg);
                                        startActivity(i);
                                        end();
                                        finish();
                                    }
                                }, 2000);
                            } else {
                                tm.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(WhiteLogoActivity.this, MainActivity.class);
                                        startActivity(i);
                                        end();
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    } else {
                        // A failed ad check opens the main screen, as when there are no ads.
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(WhiteLogoActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error also moves on to the main screen, after a message.
                Toast.makeText(getApplicationContext(), "服务器维护中", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(WhiteLogoActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Cancelling drops any pending tasks. tm is set to null, so a later call, such as the one in
     * onDestroy, does nothing.
     */
    void end() {
        if (tm != null) {
            tm.cancel();
            tm = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both the verification request and the ad request by their tags before the timer
        // is stopped.
        VolleyUtil.removeRequest(tag_volley);
        VolleyUtil.removeRequest("GuanggaoActivity");
        startModel.removeResponseListener(this);
        end();
        super.onDestroy();
    }

    Guanggao gg;
    String pic;

    /**
     * Keeps the list order and returns a new list. An empty input gives an empty result, which
     * leads to the main screen.
     */
    private List<Guanggao> CheckOutData(List<Guanggao> list) {
        List<Guanggao> result = new ArrayList<Guanggao>();
        for (Guanggao gg : list) {
            if (isTime(gg)) {
                result.add(gg);
            }
        }
        return result;
    }

    /**
     * Start and end are parsed from strings as millisecond timestamps and compared with the
     * current time, with both bounds exclusive. With start 1000 and end 5000, now 3000 passes,
     * while now 1000 or 5000 does not.
     */
    private boolean isTime(Guanggao gg) {
        Date date = new Date();
        long time = date.getTime();
        Long end_time = Long.valueOf(gg.getEndtime());
        Long start_time = Long.valueOf(gg.getStarttime());
        if (start_time < time) {
            if (end_time > time) {
                return true;
            }
        }
        return false;
    }

}
