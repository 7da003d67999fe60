/*
 * Serves as an entry screen whose three image buttons each store a listing type in the TypeManager
 * singleton, mark the user as no longer first-login, start MainActivity and finish. A fourth
 * button opens a full-screen popup instead. That popup either starts EntrustErHouseActivity or
 * asks VersionModel for the user's house info. The reply comes back through OnMessageResponse
 * because onCreate registers the activity as a response listener and onDestroy removes it. Both
 * popup actions first check the stored user id and, when it is absent, show a toast and post a
 * delayed jump to LoginActivity; the back key needs two presses within two seconds to exit the
 * process.
 */
package cn.belvazo.www.fww.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.fragment.MainFragment;
import cn.belvazo.www.fww.model.VersionModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托
 */

public class EntrustActivity extends AppCompatActivity implements View.OnClickListener, BusinessResponse {
    private ImageView first_erhouse, first_tenement, first_entrust;
    private ImageView entrust_public;
    private MainFragment mainFragment;
    private PopupWindow popupWindow;
    private VersionModel versionModel;
    /**
     * Tag attached to the house-info request so onDestroy can remove it from VolleyUtil; it holds
     * the simple class name, EntrustActivity.
     */
    private String tag_volley = EntrustActivity.this.getClass().getSimpleName();
    /**
     * Main-thread handler that runs the delayed login jump and, on message 0 sent by exit() after
     * 2000 ms, clears isExit so a later back press starts the two-press sequence again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isExit = false;
                    break;
            }
        }
    };
    //跳转到登录页
    Runnable updateThread = new Runnable() {


        @Override
        public void run() {

            // Posted with a 1000 ms delay after the login toast, so the toast shows first and
            // LoginActivity opens a second later; the popup is left showing.
            Intent intent = new Intent();
            intent.setClass(EntrustActivity.this, LoginActivity.class);
            startActivity(intent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust);
        initView();

        //init model
        versionModel = new VersionModel(this);
        // Registering here is what routes the getHouseInfo reply to OnMessageResponse; onDestroy
        // removes the listener again.
        versionModel.addResponseListener(this);
    }

    private void initView() {
        first_erhouse = (ImageView) findViewById(R.id.first_erhouse);
        first_erhouse.setOnClickListener(this);
        first_tenement = (ImageView) findViewById(R.id.first_tenement);
        first_tenement.setOnClickListener(this);
        first_entrust = (ImageView) findViewById(R.id.first_entrust);
        entrust_public = (ImageView) findViewById(R.id.entrust_public);
        entrust_public.setOnClickListener(this);
        // first_entrust gets its own listener instead of this, so the shared onClick never sees
        // its id and this button neither starts MainActivity nor finishes.
        first_entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //气泡提示
                popEntrust();
            }
        });
        mainFragment = new MainFragment();


    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The intent carries no extras, so the three cases differ only in the values they leave in
        // the TypeManager singleton.
        Intent intent = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.first_erhouse:
                // first_erhouse and entrust_public both set type 1 and differ only in the
                // ChanBieType value (13 versus 12); first_tenement sets type 2 and leaves
                // ChanBieType at whatever was last stored.
                TypeManager.getInstance().setType(1);
                TypeManager.getInstance().setChanBieType(13);
                LocalShareUtils.SaveStringToPre(this, "isFirstLogin", "0");
                startActivity(intent);
                break;
            case R.id.first_tenement:
                TypeManager.getInstance().setType(2);
                LocalShareUtils.SaveStringToPre(this, "isFirstLogin", "0");
                startActivity(intent);
                break;

            case R.id.entrust_public:
                TypeManager.getInstance().setType(1);
                TypeManager.getInstance().setChanBieType(12);
                LocalShareUtils.SaveStringToPre(this, "isFirstLogin", "0");
                startActivity(intent);
                break;
        }
        transaction.commit();
        // finish() runs after every click routed here, so this screen is removed once MainActivity
        // has been started.
        finish();
    }

    /**
     * Full-screen bubble, MATCH_PARENT for both width and height. A background is set
     * and outside touches are allowed so a tap outside can dismiss it, and focusable lets the back
     * key close it.
     */
    private void popEntrust() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_entrust, null);
        // A new PopupWindow replaces the field on every call, so the later dismiss() calls in the
        // click handlers and in OnMessageResponse act on the most recently shown one.
        popupWindow =  new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView pop_entrust_push = (TextView) view.findViewById(R.id.pop_entrust_push);
        TextView pop_entrust_look = (TextView) view.findViewById(R.id.pop_entrust_look);

        pop_entrust_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布房源


                if (LocalShareUtils.ReadStringFromPre(EntrustActivity.this, "id", "ADC").equals("ADC")) {
                    handler.postDelayed(updateThread, 1000);
                    Toast.makeText(EntrustActivity.this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(EntrustActivity.this, EntrustErHouseActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }

            }
        });
        pop_entrust_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看房源


                if (LocalShareUtils.ReadStringFromPre(EntrustActivity.this, "id", "ADC").equals("ADC")) {
                    handler.postDelayed(updateThread, 1000);
                    Toast.makeText(EntrustActivity.this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // The member id goes in a query fragment beginning with &; the reply arrives
                    // asynchronously in OnMessageResponse rather than here, and only its success
                    // path dismisses the popup.
                    String getHouseTypeJsonString = "&memberid="
                            + LocalShareUtils.ReadStringFromPre(EntrustActivity.this, "id", "ADC");
                    versionModel.getHouseInfo(tag_volley, getHouseTypeJsonString);
                }

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        // 设置好参数之后再show
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.activity_entrust, null);
        // Shown at the top with zero offsets; with MATCH_PARENT width and height it covers the
        // whole screen.
        popupWindow.showAtLocation(rootview, Gravity.TOP, 0, 0);


    }

    /**
     * Static, so the pending-exit flag is shared by every instance of this activity for the life
     * of the process.
     */
    private static boolean isExit = false;


    /**
     * For the back key super.onKeyDown is skipped, so the default back handling does not run and
     * exit() decides instead; other keys keep their normal behaviour.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first press sets isExit and schedules its reset; a second press within the 2000 ms
     * window finishes the activity and then ends the whole process with System.exit(0).
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    @Override
    public void OnMessageResponse(String url, Object o) {
        // Only the house-info endpoint is handled here; replies for any other url are ignored.
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=ishouse")) {
            Log.e("houstType--->", o.toString());

            JSONObject object = null;
            try {
                object = new JSONObject(o.toString());
                //错误码
                String errorcode = object.optString("errorcode");
                //错误消息
                String errormsg = object.optString("errormsg");
                //我的房源类型
                if (errorcode.equals("0")) {
                    // errorcode "0" is success; info "1" then means the user has no entrusted
                    // house, and any other info value is passed on as the houseType extra to
                    // LookMyHouseActivity.
                    String info = object.optString("info");
                    if (info.equals("1")) {
                        Toast.makeText(EntrustActivity.this, "你还没委托过房源，去委托吧", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent_look = new Intent(EntrustActivity.this,LookMyHouseActivity.class);
                        intent_look.putExtra("houseType",info);
                        startActivity(intent_look);
                        popupWindow.dismiss();
                    }
                } else {
                    // A non-zero errorcode shows the server's errormsg and leaves the popup open.
                    Toast.makeText(EntrustActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged; the user sees no message.
                e.printStackTrace();
            }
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
        // Removes requests queued under tag_volley, then unregisters from versionModel so later
        // replies are not delivered to this destroyed activity.
        VolleyUtil.removeRequest(tag_volley);
        versionModel.removeResponseListener(this);
    }
}
