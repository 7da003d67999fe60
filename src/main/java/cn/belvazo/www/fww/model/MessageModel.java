/*
 * Loads system notices and follow-news updates with GET requests. Each runs behind its own loading
 * dialog, which closes on success or failure before the result reaches BaseModel's listeners under
 * the endpoint URL key.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MessageModel extends BaseModel{
	/**
	 * Same context passed to super, used for the loading dialogs.
	 */
	private Context mContext;
	public MessageModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 获取系统消息
	 */
	@SuppressWarnings("deprecation")
	public void getNotice(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		// Keyed getnotice, distinct from getDynamic's getfollownews, so one listener can serve
		// both lists.
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getnotice", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getnotice",response);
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
	 * 获取动态消息
	 */
	@SuppressWarnings("deprecation")
	public void getDynamic(String tag,String jsonString){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		// Both requests can run at once on one MessageModel, each with its own dialog and its own
		// dismiss.
		VolleyUtil.get(tag, jsonString, "http://api.house-service.example/api.php?m=Index&a=getfollownews", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getfollownews",response);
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
