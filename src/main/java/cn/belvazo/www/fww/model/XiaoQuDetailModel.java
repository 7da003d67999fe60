/*
 * Model for a community's detail screen. Each method sends one Volley request through VolleyUtil
 * and passes the outcome to the inherited OnMessageResponse or OnCallBackError. On success, each
 * method reports a URL string that listeners compare against to tell responses apart. The detail
 * and list requests show a LoadingDiaLog, and both their success and error paths dismiss it; the
 * follow toggle shows none.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class XiaoQuDetailModel extends BaseModel {

    /**
     * Kept for the loading dialogs, which are built with the caller's context.
     */
    private Context mContext;
    public XiaoQuDetailModel(Context context){
        super(context);
        mContext = context;
    }

    /**
     * 小区详情
     */
    public void XiaoQuInfo(String requestTag, Map<String,String> params){
        // A new dialog is created per call, and both callbacks dismiss it, so it closes on success
        // and on failure alike.
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.post(requestTag, params, "http://www.house-api.example/api.php?m=Index&a=getbuildingdetail", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getbuildingdetail", response);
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
     * 小区房源列表，第一页
     */
    public void getSecondHouseList(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        // Sends the same request as getSecondHouseListMore; only the URL reported on success
        // differs.
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", response);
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
     * 小区房源列表，后续页
     */
    public void getSecondHouseListMore(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                // Reports the list address with "more" appended to its action, although the
                // request goes to the plain list address. This lets a listener tell later pages
                // from the first.
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistmore", response);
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
     * 关注/取消关注小区
     */
    public void confirmOrCancelFous(String requestTag,Map<String,String> params){
        // No loading dialog is shown for the follow toggle. Errors still reach OnCallBackError.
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
}
