/*
 * Submits a form as one POST: submitTenement shows a LoadingDiaLog and sends the caller's
 * parameter map through VolleyUtil.post. On either outcome it dismisses the dialog before passing
 * the reply or error to the BaseModel handlers.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class TenementlModel extends BaseModel {

    private Context mContext;

    public TenementlModel(Context context){
        super(context);
        mContext = context;
    }

    /**
     * callBack is passed to VolleyUtil as the request tag and is never invoked. The reply string
     * matches the URL requested.
     */
    public void submitTenement(String callBack,Map<String,String> params){
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.post(callBack, params, "http://www.house-api.example/api.php?m=Index&a=addrenthouse", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=addrenthouse",response);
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
