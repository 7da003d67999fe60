/*
 * Three POST queries for followed items: followed complexes, followed listings and follow-state
 * data. They share one pattern: open a loading dialog, post the caller's map, close the dialog on
 * either outcome, then hand the body to BaseModel keyed by the endpoint URL. Each method uses a
 * distinct endpoint, so listeners registered on one FocusModel can tell all three replies apart by
 * that key. Each call creates its own dialog, so overlapping calls show overlapping dialogs.
 */
package cn.belvazo.www.fww.model;

import android.content.Context;

import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadingDiaLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class FocusModel extends BaseModel {
    /**
     * Same context passed to super; each method uses it to create a fresh loading dialog.
     */
    private Context mContext;

    public FocusModel(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 查看关注的小区接口
     */
    @SuppressWarnings("deprecation")
    public void getFocusXiaoQu(String tag, Map<String, String> map) {
        // Final so the anonymous callbacks can reach the dialog they must dismiss.
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.post(tag, map, "http://api.house-service.example/api.php?m=Index&a=getfollowplot", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getfollowplot", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the error is reported before the dismiss, the reverse order of the other
                // two methods.
                OnCallBackError(error);
                loadingDiaLog.dismiss();
            }
        });
    }

    /**
     * 查看关注房源信息
     */
    @SuppressWarnings("deprecation")
    public void getFocusHomes(String tag, Map<String, String> map) {
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.post(tag, map, "http://api.house-service.example/api.php?m=Index&a=getfollowlistings", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getfollowlistings", response);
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
     * 查看关注数据
     */
    @SuppressWarnings("deprecation")
    public void getFocusData(String tag, Map<String, String> map) {
        // Posts to getisfollowplot, not getfollowplot, so its reply is keyed apart from
        // getFocusXiaoQu's.
        final LoadingDiaLog loadingDiaLog = new LoadingDiaLog(mContext);
        loadingDiaLog.show();
        VolleyUtil.post(tag, map, "http://api.house-service.example/api.php?m=Index&a=getisfollowplot", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loadingDiaLog.dismiss();
                OnMessageResponse("http://api.house-service.example/api.php?m=Index&a=getisfollowplot", response);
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
