/*
 * Posts a second-hand-house entrust form as a key/value map and shows a loading dialog until the
 * request ends. Success or failure is reported through BaseModel, with success keyed under the
 * addsecondhouse URL.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class EntrustXiaoQulModel extends BaseModel {
	private Context mContext;
	public EntrustXiaoQulModel(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * 提交二手房委托信息
	 */
	@SuppressWarnings("deprecation")
	public void submitEntrust(String tag,Map<String, String> map){
		final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
		loadingDiaLog.show();
		VolleyUtil.post(tag, map, "http://api.house-service.example/api.php?m=Index&a=addsecondhouse", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The dialog is closed on both the success and the error path, so a finished
				// submit leaves no dialog open.
				loadingDiaLog.dismiss();
				OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=addsecondhouse",response);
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
