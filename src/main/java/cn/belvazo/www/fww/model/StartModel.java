/*
 * Sends a single POST: verificationAccount passes the caller's tag and parameter map to
 * VolleyUtil.post. It forwards the reply, under the requested URL, to OnMessageResponse, or the
 * failure to OnCallBackError.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class StartModel extends BaseModel {

    public StartModel(Context context) {
        super(context);
    }
    /**
     * 验证账号
     *
     * @param requestTag
     * @param params
     */
    public void verificationAccount(String requestTag, Map<String, String> params) {
        // No dialog is shown and the reply is not parsed here. The body reaches the BaseModel
        // handler as Volley delivered it.
        VolleyUtil.post(requestTag, params, "https://www.house-api.example/api.php?m=Index&a=getverify", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("https://www.house-api.example/api.php?m=Index&a=getverify", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

}
