/*
 * Loads rental and second-hand entrust records with GET requests, each showing a loading dialog
 * while it runs. The More variants hit the same endpoints as their base methods but report under a
 * key with more appended, so a listener can handle them separately from the first load. The
 * distinction lives only in that key; what the request returns depends on what the caller puts in
 * jsonString.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LookMyHouseModel extends BaseModel {
	/**
	 * Same context passed to super, used to build each request's loading dialog.
	 */
	private Context mContext;
	public LookMyHouseModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 获取委托信息
	 */
	@SuppressWarnings("deprecation")
	public void getEntrustMessage(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getrenthouse", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getrenthouse",response);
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
	 * Same request as getEntrustMessage; only the reply key differs, getrenthousemore instead of
	 * getrenthouse, so listeners must check for both keys.
	 */
	@SuppressWarnings("deprecation")
	public void getEntrustMessageMore(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getrenthouse", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				// This key is not the request URL, so matching it against the endpoint would miss
				// this reply.
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getrenthousemore",response);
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
	 * 获取二手房委托信息
	 */
	@SuppressWarnings("deprecation")
	public void get2HouseMessage(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getsecondhouse", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getsecondhouse",response);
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
	 * Same GET as get2HouseMessage, reported under getsecondhousemore so listeners can keep it
	 * apart from the first second-hand load.
	 */
	@SuppressWarnings("deprecation")
	public void get2HouseMessageMore(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getsecondhouse", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getsecondhousemore",response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDiaLog.dismiss();
				OnCallBackError(error);
			}
		});
	}
}
