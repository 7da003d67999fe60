/*
 * Login screen that works in two steps through LoginModel. First the user asks for a code for a
 * valid mobile number, then sends the number and code to log in. Both results arrive in
 * OnMessageResponse, which tells them apart by the reported URL. A successful code request starts
 * a Timer that sends one message a second to mHandler on the main thread, which shows the count
 * and, past 60, re-enables the inputs. A successful login saves the number, code and returned id
 * and closes the screen.
 */
package cn.belvazo.www.fww.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.LoginModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VerificationUtil;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BusinessResponse {
    private TextView login_verification_yanzhengma1;
    private EditText login_edit_verification_code;
    private View login_line1;
    private TextView resgister_number_text;
    private TextView login_verification_text;
    private LoginModel loginModel;
    private String tag = "LoginActivity";
    /**
     * Reused for every login attempt; its two keys are overwritten each time.
     */
    private Map<String, String> map_login;
    private EditText login_edit_phone_number;
    /**
     * Replaced after each cancel, because a cancelled java.util.Timer can't schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * Read and incremented on the timer thread, and each tick sends its current value as the
     * message's what.
     */
    private int seconds = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        initView();
        loginModel = new LoginModel(this);
        // Registered here so results reach OnMessageResponse, and removed again in onDestroy.
        loginModel.addResponseListener(this);
        map_login = new HashMap<String, String>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView login_top_view_cancel = (TextView) findViewById(R.id.login_top_view_cancel1);
        login_top_view_cancel.setOnClickListener(this);
        TextView login_top_view_finish = (TextView) findViewById(R.id.login_top_view_finish1);
        login_top_view_finish.setOnClickListener(this);
        login_edit_phone_number = (EditText) findViewById(R.id.login_edit_phone_number1);
        login_verification_text = (TextView) findViewById(R.id.login_verification_text1);
        login_verification_text.setOnClickListener(this);
        login_edit_verification_code = (EditText) findViewById(R.id.login_edit_verification_code1);
        resgister_number_text = (TextView) findViewById(R.id.resgister_number_text1);
        login_verification_yanzhengma1 = (TextView) findViewById(R.id.login_verification_yanzhengma1);
        login_line1 = findViewById(R.id.login_line1);
        // Each label turns red while its field has focus and gray otherwise. The code field below
        // does the same with its own label.
        login_edit_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resgister_number_text.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    resgister_number_text.setTextColor(getResources().getColor(R.color.color_gray));
                }
            }
        });
        login_edit_verification_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_verification_yanzhengma1.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    login_verification_yanzhengma1.setTextColor(getResources().getColor(R.color.color_gray));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_top_view_cancel1:
                finish();
                break;
            case R.id.login_top_view_finish1:
                String phone_number_ok = login_edit_phone_number.getText().toString();
                String verification_code = login_edit_verification_code.getText().toString();
                // Only emptiness is checked here. The number's format is checked only when a code
                // is requested.
                if (verification_code.equals("") || phone_number_ok.equals("")) {
                    Toast.makeText(this, "手机号或验证码不能为空!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                map_login.put("name", phone_number_ok);
                map_login.put("pwd", verification_code);
                loginModel.getLogin(tag, map_login);
                break;
            case R.id.login_verification_text1:
                String phone_number = login_edit_phone_number.getText().toString();
                // VerificationUtil decides whether the number is valid, and an invalid one sends
                // no request.
                boolean is_phone = VerificationUtil.isMobileNO(phone_number);
                if (!is_phone) {
                    Toast.makeText(this, "非法手机号，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", phone_number);
                loginModel.getVerificationCode(tag, map);
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, Object object) {
        // The match is on the exact address the model reports; a response under any other url is
        // ignored.
        if (url.equals("https://api.house-service.example/api.php?m=Index&a=login")) {
            Log.e("DATA", object.toString());
            JSONObject jsonObject = null;
            try {
                // A body that isn't a JSON object throws JSONException, and the catch shows 数据异常.
                jsonObject = new JSONObject(object.toString());
                String errorcode = jsonObject.optString("errorcode");

                String errormsg = jsonObject.optString("errormsg");

                // An errorcode of "0" means success and "1" shows the server's message. Any other
                // value does nothing.
                if (errorcode.equals("0")) {
                    // The number and code are read from the fields again at reply time, not taken
                    // from map_login.
                    String phone_number_ok = login_edit_phone_number.getText().toString();
                    String verification_code = login_edit_verification_code.getText().toString();
                    // optJSONObject returns null when "info" is absent, so a success reply must
                    // carry it.
                    String info_id = jsonObject.optJSONObject("info").optString("id");
                    // The number is saved into the "Account" preferences, while pwd and id below
                    // go through the three-argument overload.
                    LocalShareUtils.SaveStringToPre(this, "Account", "name", phone_number_ok);
                    LocalShareUtils.SaveStringToPre(this, "pwd", verification_code);
                    LocalShareUtils.SaveStringToPre(this, "id", info_id);
                    finish();
                } else if (errorcode.equals("1")) {
                    Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals("https://api.house-service.example/api.php?m=Index&a=getcode")) {
            Log.e("DATA", object.toString());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(object.toString());

                String errorcode = jsonObject.optString("errorcode");

                String errormsg = jsonObject.optString("errormsg");

                String status = jsonObject.optString("status");

                String msg = jsonObject.optString("msg");

                // The countdown starts only when errorcode is "0" and status is "true". Status
                // "false" shows msg instead.
                if (errorcode.equals("0") && status.equals("true")) {
                    // Resetting the counter and replacing the timer makes a repeated request
                    // restart the count at 1 instead of running two timers.
                    seconds = 1;
                    mTimer.cancel();
                    mTimer = new Timer();
                    // The first tick fires at once and then every 1000 ms. Ticks run on the Timer
                    // thread, which is why the UI work goes through mHandler.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // Post-increment makes the first message carry 1 and the sixtieth
                            // carry 60. The sixty-first, about 60 s after the start, ends the
                            // countdown.
                            msg.what = seconds++;
                            mHandler.sendMessage(msg);
                        }
                    }, 0, 1000);
                    // The button and the number field stay disabled until the handler reaches its
                    // else branch.
                    login_verification_text.setEnabled(false);
                    login_edit_phone_number.setEnabled(false);
                    resgister_number_text.setTextColor(getResources().getColor(R.color.color_gray));
                    login_verification_text.setTextColor(getResources().getColor(R.color.color_gray));
                    login_line1.setBackgroundColor(getResources().getColor(R.color.color_gray));
                    Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
                } else if (errorcode.equals("0") && status.equals("false")) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                } else if (errorcode.equals("1")) {
                    Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A parse error here only prints the stack trace and shows no toast.
                e.printStackTrace();
            }

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. The activity is
     * built on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values 1 to 60 show the elapsed count; for example, what 5 shows 已发送5s.
            if (msg.what <= 60) {
                login_verification_text.setText("已发送" + msg.what + "s");
                login_verification_text.setTextColor(getResources().getColor(R.color.color_red));
            } else {
                // At 61 and above the button reads 重新获取, both views are enabled again, their
                // colors return to red and the timer stops.
                login_verification_text.setText("重新获取");
                login_verification_text.setEnabled(true);
                login_edit_phone_number.setEnabled(true);
                resgister_number_text.setTextColor(getResources().getColor(R.color.color_red));
                login_verification_text.setTextColor(getResources().getColor(R.color.color_red));
                login_line1.setBackgroundColor(getResources().getColor(R.color.color_red));
                // After this cancel, mTimer is only replaced when the next code request succeeds.
                mTimer.cancel();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginModel.removeResponseListener(this);
        // Stops further ticks once the screen is being destroyed.
        mTimer.cancel();
    }
}
