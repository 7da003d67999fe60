/*
 * Wraps three requests: a GET for detail data shown behind a LoadingDiaLog, and two POSTs that
 * send a parameter map for follow actions without any dialog. Every reply goes to
 * OnMessageResponse under the URL that was requested, and every failure goes to OnCallBackError.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class SecondHouseDetailModel extends BaseModel {

    /**
     * Read only to build the LoadingDiaLog in getSecondHouseDetail.
     */
    private Context mContext;
    public SecondHouseDetailModel(Context context){
        super(context);
        mContext = context;
    }

    /**
     * A new dialog is made on each call and shown before the request is queued. Both listeners
     * dismiss it before forwarding, so it closes whichever way the request ends. Two overlapping
     * calls show two dialogs, and each is closed by its own reply.
     */
    public void getSecondHouseDetail(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhousedetail", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhousedetail", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDiaLog.dismiss();
                OnCallBackError(error);
            }
        });
    }


    /**
     * 关注/取消关注
     * @param requestTag
     * @param params
     */
    public void confirmOrCancelFous(String requestTag,Map<String,String> params){
        // Uses the same endpoint and reply string as RentHouseMapModel.confirmOrCancelFous. No
        // flag is passed, so the params map alone carries the choice.
        VolleyUtil.post(requestTag, params, "http://www.house-api.example/api.php?m=Index&a=followplot", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=followplot", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * 关注二手房
     * @param requestTag
     * @param params
     */
    public void focusHomes(String requestTag,Map<String,String> params){
        // Sends a POST to a different follow endpoint from confirmOrCancelFous and reports the
        // reply under its own URL, so the two follow replies stay distinguishable.
        VolleyUtil.post(requestTag, params, "http://www.house-api.example/api.php?m=Index&a=followlistings", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=followlistings", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

}
