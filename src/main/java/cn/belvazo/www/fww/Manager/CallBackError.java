/*
 * Callback through which a model passes on the error of a failed Volley request.
 */
package cn.belvazo.www.fww.Manager;

import com.android.volley.VolleyError;

public interface CallBackError {
    void OnCallBackError(VolleyError volleyError);
}
