/*
 * Runs list requests against one endpoint, and reruns the last saved list query when a TypeManager
 * type event arrives. Each method shows a fresh LoadingDiaLog and sends a GET through VolleyUtil.
 * It dismisses the dialog in both the success and the error callback, then forwards to
 * OnMessageResponse or OnCallBackError. getSecondHouseList, getSecondHouseListMore and
 * getSearchResult save their URL parameters in jsonString, which onType reuses. The three ordering
 * methods leave jsonString alone, so a type event after them repeats the earlier saved query. The
 * base and ordering replies share one string, while the more and search replies carry suffixes.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SecondHouseModel extends BaseModel implements TypeManager.onTypeLitener {

    /**
     * Context each method uses to build its LoadingDiaLog.
     */
    private Context mContext;
    /**
     * Holds the last URL parameters from getSecondHouseList, getSecondHouseListMore or
     * getSearchResult. It is null until one of them runs, and onType replays it.
     */
    private String jsonString;
    public SecondHouseModel(Context context){
        super(context);
        mContext = context;
    }

    /**
     * urlParams is saved before the request is sent, so a later onType repeats this query even if
     * this request fails.
     */
    public void getSecondHouseList(String callBag,String urlParams){
        this.jsonString = urlParams;
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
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
     * Requests the same endpoint as getSecondHouseList, but the reply carries a more suffix.
     * Because this method also overwrites jsonString, a following onType reloads with these
     * parameters, and that reply comes under the plain list string.
     */
    public void getSecondHouseListMore(String callBag,String urlParams){
        this.jsonString = urlParams;
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistmore",response);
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
     * Works like getSecondHouseList except that jsonString is not updated. The reply uses the same
     * plain string, so the handler cannot tell it from a base list reply by that string.
     */
    public void getOrder(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist",response);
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
     * Identical to getOrder. The parameters alone distinguish the request.
     */
    public void getPriceOrder(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist",response);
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
     * Also identical to getOrder. It does not save its parameters for onType.
     */
    public void getScreenOrder(String callBag,String urlParams){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist",response);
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
     * Saves urlParams like getSecondHouseList. The reply is reported with a search suffix.
     */
    public void getSearchResult(String callBag,String urlParams){
        this.jsonString = urlParams;
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.get(callBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getsecondhouselist", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistsearch",response);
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
     * Ignores mType and re-sends getSecondHouseList with the fixed tag "MainFragment" and the
     * saved jsonString. For example, after getSearchResult(tag, p), a type event issues a GET with
     * p whose reply arrives under the plain list string, not the search one. Before any saving
     * call, the null jsonString is what VolleyUtil receives.
     */
    @Override
    public void onType(int mType) {
        getSecondHouseList("MainFragment",jsonString);
    }

}
