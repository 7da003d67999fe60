/*
 * Sends one POST with an empty parameter map, then forwards the reply to OnMessageResponse or the
 * error to OnCallBackError.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class TestModel extends BaseModel {
    public  TestModel(Context context){
        super(context);
    }
    public void testMethod(String requestTag){
        // The map is created empty and nothing is added, so the POST carries no parameters.
        Map<String,String> params = new HashMap<String, String>();
        VolleyUtil.post(requestTag, params, "www.baidu.com", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }
}
