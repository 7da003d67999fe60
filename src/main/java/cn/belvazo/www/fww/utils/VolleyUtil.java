/*
 * Sends GET and POST requests on one shared Volley queue, adds a token and a time to each request,
 * and cancels requests by tag. The queue is created when the class is first initialized, from
 * MyApplication.getAppContext().
 */
package cn.belvazo.www.fww.utils;

import android.util.Log;

import cn.belvazo.www.fww.MyApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyUtil
{
    public static RequestQueue newRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());

    private VolleyUtil()
    {}

    public static RequestQueue getQueue()
    {
        return newRequestQueue;
    }

    /**
     * 
     * @param tag
     *            用来取消指定队列
     * @param map
     *            需要传递的参数
     * @param URL
     *            服务的URL
     * @param listener
     *            收到回调
     * @param errorListener
     *            错误的回调
     */
    public static void post(String tag, Map<String, String> map, String URL, Response.Listener listener, Response.ErrorListener errorListener)
    {
        RequestQueue queue = VolleyUtil.getQueue();
        String time = TimeUtils.getTime();
        // The caller's map is changed in place, and any existing token or time entry is
        // overwritten. The token is MD5Util.getMD5Str of the fixed key string followed by the same
        // time that is sent.
        map.put("token", MD5Util.getMD5Str("YOUR_APP_KEY" + time));
        map.put("time", time);
        Log.e("提交数据----->>", map.toString());
        AstringRequest request = new AstringRequest(Request.Method.POST, map, URL, listener, errorListener);
        request.setTag(tag);
        queue.add(request);
    }

    public static void get(String tag, String jsonString, String URL, Response.Listener listener, Response.ErrorListener errorListener)
    {
        RequestQueue queue = VolleyUtil.getQueue();
        String time = TimeUtils.getTime();
        // The parameters are appended straight after URL with a leading '&', and jsonString goes
        // on raw at the end. For example, URL api?x=1 and jsonString &id=5 give
        // api?x=1&token=...&time=...&id=5.
        String paramString = "&token=" + MD5Util.getMD5Str("YOUR_APP_KEY" + time) + "&time=" + time + jsonString;
        Log.e("提交数据----get->>", URL + paramString);
        AstringRequest astringRequest = new AstringRequest(Request.Method.GET, URL + paramString, listener, errorListener);
        astringRequest.setTag(tag);
        queue.add(astringRequest);
    }

    /**
     * 取消指定某一标志的请求队列
     * 
     * @param tag
     *            用来指定需要取消的那一个请求队列
     */
    public static void removeRequest(String tag)
    {
        // Volley matches tags by reference, so pass the same String object that was used when the
        // request was sent.
        newRequestQueue.cancelAll(tag);
    }
}
