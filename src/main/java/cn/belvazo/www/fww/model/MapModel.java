/*
 * Drives the map screens: loads coordinates, street-level lists, house details and search results
 * with GET requests, and follows or unfollows a complex with a POST. None of these requests shows
 * a loading dialog. The GETs use only three endpoints, getlat, listmap and getmaphouse. Most
 * methods reuse one of them but report under a distinct key such as getlat5 or listmapslide3, so
 * every listener on this model receives each reply and must branch on the key to know which action
 * produced it.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MapModel extends BaseModel {
	private Context mContext;
	public MapModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 获取地图坐标
	 */
	public void getCustomMap(String tag,String jsonString){
		// Reported under the plain getlat key; getCustomMap2, getGestureMap5, getSlideMap2,
		// getSearchData1 and getSearchData query the same endpoint under other keys.
		VolleyUtil.get( tag,jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlat",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 获取地图坐标
	 */
	public void getCustomMap2(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// The getlat2 key only tags the reply; the request still goes to getlat, so this
				// method differs from getCustomMap only in how listeners route the result.
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlat2",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 获取街道数据
	 */
	public void getStreetMap(String tag,String jsonString){
		// listmap is also queried by getGestureMap6, getSlideMap3 and get3SearchData, each under
		// its own key; this method keeps the plain listmap key.
		VolleyUtil.get( tag,jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=listmap", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=listmap",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 手势下滑的地图区域选择，获取经纬度集合
	 */
	public void getGestureMap5(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Key getlat5 marks coordinates for the swipe-down area selection, paired with
				// getGestureMap6 for its list.
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlat5",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 手势下滑的地图区域选择，获取列表数据
	 */
	public void getGestureMap6(String tag,String jsonString){
		VolleyUtil.get( tag,jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=listmap", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=listmap6",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 手势侧滑地图选择，获取经纬度集合
	 */
	public void getSlideMap2(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Key getlatslide2 marks coordinates for the side-swipe selection; getSlideMap3
				// fetches the matching list under listmapslide3.
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlatslide2",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 手势侧滑地图选择，获取列表数据
	 */
	public void getSlideMap3(String tag,String jsonString){
		VolleyUtil.get( tag,jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=listmap", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=listmapslide3",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 展示房源详情
	 */
	@SuppressWarnings("deprecation")
	public void getHouseDetail(String tag,String jsonString){
		// Keyed getmaphouse; getHouseDetailMore sends the same request but reports it under
		// getmaphousemore, so listeners can handle the two separately.
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getmaphouse", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getmaphouse",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 * 展示房源详情
	 */
	@SuppressWarnings("deprecation")
	public void getHouseDetailMore(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getmaphouse", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getmaphousemore",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 *  获取地图一级搜索数据
	 */
	public void getSearchData1(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// getlat1search and getlatsearch both come from getlat, letting listeners tell the
				// first search level from the general search result.
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlat1search",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 *  获取地图搜索数据集合
	 */
	public void getSearchData(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=getlat", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=getlatsearch",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 *  获取地图三级数据集合
	 */
	public void get3SearchData(String tag,String jsonString){
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Secondmap&a=listmap", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// The third search level reads listmap rather than getlat, and its reply is
				// reported as listmap3search.
				OnMessageResponse("http://api.house-service.example/api.php?m=Secondmap&a=listmap3search",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OnCallBackError(error);
			}
		});
	}
	/**
	 *  确认或取消关注该小区
	 */
	public void confirmOrCancelFous(String tag,Map<String, String> map){
		// One method serves both following and cancelling; it adds nothing to the map, so the
		// choice rests entirely in the caller's parameters.
		VolleyUtil.post( tag,map, "http://api.house-service.example/api.php?m=Index&a=followplot", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=followplot",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors from any map request, this one included, get BaseModel's handling:
				// logged, and toasted only for its two recognized error texts.
				OnCallBackError(error);
			}
		});
	}
}
