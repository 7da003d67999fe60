/*
 * Sends the rent-map requests. Each public method makes one call through VolleyUtil: a GET with
 * the caller's tag and URL parameters, or, for the follow toggle, a POST with a parameter map. A
 * success goes to OnMessageResponse and a failure to OnCallBackError, both inherited from
 * BaseModel. Only four endpoints are requested, but many methods report their replies under
 * distinct strings, so several requests to the same endpoint can be told apart on the single
 * response path. No request state is kept between calls, so the methods can be called in any order
 * and each reply arrives asynchronously.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class RentHouseMapModel extends BaseModel {

    private Context mContext;
    public RentHouseMapModel(Context context){
        super(context);
        mContext = context;
    }


    /**
     * Sends a GET to the endpoint shared with getCustomMap2, getGestureMap5, getSlideMap2,
     * getSearchData1 and getSearchData, and reports the reply under the URL actually requested.
     * requestBag and urlParams are handed to VolleyUtil unchanged.
     */
    public void getCustomMap(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlat",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Makes the same request as getCustomMap, but the reply string has a 2 appended to the action.
     * A handler therefore sees this reply as separate from getCustomMap's, while an error reaches
     * OnCallBackError with nothing marking which method failed.
     */
    public void getCustomMap2(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlat2",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Sends a GET to the second shared endpoint, which getGestureMap6, getSlideMap3 and
     * get3SearchData also use, and reports the reply under the requested URL.
     */
    public void getStreetMap(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=listrentmap", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=listrentmap",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Requests getCustomMap's endpoint. The reply string ends in 5, which keeps it apart from the
     * other replies from that endpoint.
     */
    public void getGestureMap5(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlat5",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Requests getStreetMap's endpoint. A 6 is appended to the reply string.
     */
    public void getGestureMap6(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=listrentmap", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=listrentmap6",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Requests getCustomMap's endpoint. The reply string carries a slide2 suffix.
     */
    public void getSlideMap2(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlatslide2",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Requests getStreetMap's endpoint. The reply string carries a slide3 suffix.
     */
    public void getSlideMap3(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=listrentmap", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=listrentmapslide3",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }



    /**
     * Sends a GET to the house endpoint and reports under the requested URL. getHouseDetailMore
     * requests the same endpoint but adds a more suffix, so the two replies arrive under different
     * strings.
     */
    public void getHouseDetail(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getmaprenthouse", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getmaprenthouse",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    /**
     * Sends the same request as getHouseDetail. Only the reply string differs.
     */
    public void getHouseDetailMore(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getmaprenthouse", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getmaprenthousemore",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }



    /**
     * Requests getCustomMap's endpoint with a 1search suffix on the reply. getSearchData differs
     * from this method only by using 2search.
     */
    public void getSearchData1(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlat1search",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });

    }


    /**
     * Sends the same GET as getSearchData1. The reply is reported with a 2search suffix.
     */
    public void getSearchData(String requestBag,String urlParams){

        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=getrentlat", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=getrentlat2search",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }


    /**
     * Requests getStreetMap's endpoint. The reply carries a 3search suffix.
     */
    public void get3SearchData(String requestBag,String urlParams){
        VolleyUtil.get(requestBag,urlParams, "http://www.house-api.example/api.php?m=Index&a=listrentmap", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=listrentmap3search",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }


    /**
     * 关注/取消关注
     * @param requestTag
     * @param params
     */
    public void confirmOrCancelFous(String requestTag, Map<String, String> params){
        // Sends a POST with the params map and reports under the requested URL.
        // SecondHouseDetailModel.confirmOrCancelFous uses the same endpoint and the same string,
        // and the method takes no flag, so follow versus unfollow rests on the map contents.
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
