/*
 * Sends one GET: getXiaoQuAddress passes the caller's tag and URL parameters to VolleyUtil. It
 * forwards the reply, under the requested URL, to OnMessageResponse, or the failure to
 * OnCallBackError.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchModel extends BaseModel {

    private Context mContext;

    public SearchModel(Context context){
        super(context);
        mContext = context;
    }

    /**
     * No loading dialog is shown here. The stored context is not read, so only the BaseModel
     * handlers react to the outcome.
     */
    public void getXiaoQuAddress(String callBag,String urlParams){
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=gethomebuildings", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=gethomebuildings",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }
}
