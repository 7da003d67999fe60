/*
 * Base for the network models: keeps a list of BusinessResponse listeners and relays every
 * response to all of them. It also turns Volley errors into a log line, plus a toast for two exact
 * error texts. Subclasses send requests and, on success, call OnMessageResponse with a URL-like
 * key so listeners can tell which request answered.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.CallBackError;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class BaseModel implements BusinessResponse, CallBackError {
    /**
     * Context used to build the toasts in OnCallBackError; subclasses keep their own copy of the
     * same context.
     */
    protected Context mContext;

    public BaseModel(Context context) {
        this.mContext = context;
    }

    /**
     * 已注册的业务响应监听器，收到响应时逐个通知
     */
    protected List<BusinessResponse> businessResponseArrayList = new ArrayList<>();

    /**
     * contains uses equals, so registering the same listener twice still gives one notification
     * per response.
     */
    public void addResponseListener(BusinessResponse listener) {
        if (!businessResponseArrayList.contains(listener)) {
            businessResponseArrayList.add(listener);
        }
    }

    public void removeResponseListener(BusinessResponse listener) {
        businessResponseArrayList.remove(listener);
    }

    @Override
    public void OnMessageResponse(String url, Object object) {
        // Listeners are called in registration order; with none registered the response is simply
        // dropped.
        for (BusinessResponse iterable_element : businessResponseArrayList) {
            iterable_element.OnMessageResponse(url, object);
        }
    }

    @Override
    public void OnCallBackError(VolleyError volleyError) {
        Log.e("volley报错--》", volleyError.toString());
        // Matching is on the exact toString text, so any other error, or the same error with a
        // different message, is only logged and shows no toast.
        if (volleyError.toString().equals("com.android.volley.ServerError")) {
            Toast.makeText(mContext, "服务器忙碌中...", Toast.LENGTH_LONG).show();
        } else if (volleyError.toString().equals("com.android.volley.NoConnectionError: java.net.UnknownHostException: Unable to resolve host \"api.house-service.example\": No address associated with hostname")) {
            Toast.makeText(mContext, "服务器连接中断...", Toast.LENGTH_LONG).show();
        }
    }
}
