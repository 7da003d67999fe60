/*
 * Fetches residential-complex address data with two GET requests. Each shows a loading dialog
 * while it runs and closes it before passing the result or error to BaseModel. The key handed to
 * OnMessageResponse is the request URL, so listeners branch on getaddress versus getaddresslist to
 * tell the two results apart.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EntrustErHouselModel extends BaseModel {
	/**
	 * Same context passed to super, used here only to build the loading dialog for each request.
	 */
	private Context mContext;
	public EntrustErHouselModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 获取小区地址集合
	 */
	@SuppressWarnings("deprecation")
	public void getXiaoQuAddress(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getaddress", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// Dismissing before dispatch means the dialog is already gone even if a listener
				// throws while handling the response.
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getaddress",response);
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
	 * 获取小区地址集合，结果以getaddresslist标识回调
	 */
	@SuppressWarnings("deprecation")
	public void getXiaoQuAddressClick(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getaddresslist", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getaddresslist",response);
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
