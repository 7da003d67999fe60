/*
 * Requests a verification code and performs login, each a POST of the caller's map over HTTPS with
 * no loading dialog. Replies go to BaseModel's listeners keyed by the request URL. Errors go to
 * BaseModel's shared log-and-toast handling.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class LoginModel extends BaseModel {
    /**
     * No context field of its own; the context passed here is kept by BaseModel for its error
     * toasts.
     */
    public LoginModel(Context context) {
        super(context);
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode(String tag, Map<String, String> map) {
        // Callers tell this reply from the login reply by the getcode key passed to
        // OnMessageResponse.
        VolleyUtil.post(tag, map, "https://api.house-service.example/api.php?m=Index&a=getcode", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("https://api.house-service.example/api.php?m=Index&a=getcode", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * 登陆接口
     */
    public void getLogin(String tag, Map<String, String> map) {
        VolleyUtil.post(tag, map, "https://api.house-service.example/api.php?m=Index&a=login", new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                OnMessageResponse("https://api.house-service.example/api.php?m=Index&a=login", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }
}
