/*
 * Sends user feedback as a POST map and keeps a loading dialog up while the request runs. The
 * outcome goes to BaseModel's listeners, under the addmes key, or to its error handling.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class FeedBackModel extends BaseModel {
	private Context mContext;
	public FeedBackModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 提交反馈信息
	 */
	@SuppressWarnings("deprecation")
	public void subimtFeedBack(String tag,Map<String, String> map){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.post(tag, map, "http://api.house-service.example/api.php?m=Index&a=addmes", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=addmes",response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the error toast is raised before the dialog is closed; on success the
				// dialog closes first.
				OnCallBackError(error);
				loadingDiaLog.dismiss();
			}
		});
	}
}
