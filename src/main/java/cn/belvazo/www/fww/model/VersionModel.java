/*
 * Checks for an app update and keeps the result for later reads, and separately runs one GET
 * behind a progress dialog. verificationAccount parses each reply as JSON. Only when errorcode is
 * "0" and newversion is true does it store the pack, newversionno and newVersionDesc values in
 * fields that the getters return. The raw reply is forwarded to OnMessageResponse either way. Read
 * the getters after that reply has been handled: they hold null before any such reply, and they
 * keep earlier values when a later reply reports no update. getHouseInfo does not touch that
 * state.
 */
package cn.belvazo.www.fww.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cn.belvazo.www.fww.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionModel extends BaseModel {

    public VersionModel(Context context) {
        super(context);
    }

    /**
     * Set only by verificationAccount on an update reply and never cleared afterwards.
     */
    private String fileurl = null;
    private String version = null;
    private String newVersionDesc = null;


    /**
     * Despite sharing its name with StartModel's method, this sends a GET with a string of URL
     * parameters rather than a POST with a map.
     */
    public void verificationAccount(String requestTag, final String params) {
        VolleyUtil.get(requestTag, params, "http://www.house-api.example/api.php?m=Index&a=checkv&client=android&ver=", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = null;
                try {
                    // A body that is not a JSON object throws JSONException, which is only
                    // printed. The fields keep their old values and the reply is still logged and
                    // forwarded below.
                    jsonObject = new JSONObject(response.toString());
                    //有新版本时记录下载信息
                    if (jsonObject.optString("errorcode").equals("0") && jsonObject.optBoolean("newversion")) {
                            // optString returns an empty string for a missing key. An update reply
                            // without pack therefore sets fileurl to empty rather than null, and
                            // the same holds for the other two fields.
                            fileurl = jsonObject.optString("pack");
                            version=jsonObject.optString("newversionno");
                            newVersionDesc=jsonObject.optString("newVersionDesc");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is logged at error level whatever the parse outcome.
                Log.e("Version_date",response.toString());
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=checkv&client=android&ver=", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnCallBackError(error);
            }
        });
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getVersion() {
        return version;
    }
    public String getNewVersionDesc(){return newVersionDesc;}


    public void getHouseInfo(String callBack,String params){
        // Built on the context passed to the constructor. It cannot be cancelled by touching
        // outside it, and both callbacks dismiss it, so it closes whichever way the request ends.
        final ProgressDialog dialog = new ProgressDialog(mContext, AlertDialog.THEME_TRADITIONAL);
        dialog.setMessage("请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        VolleyUtil.get(callBack, params, "http://www.house-api.example/api.php?m=Index&a=ishouse", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                OnMessageResponse("http://www.house-api.example/api.php?m=Index&a=ishouse",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                OnCallBackError(error);
            }
        });
    }
}
