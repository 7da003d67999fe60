/*
 * Extends Volley's StringRequest so a POST can carry a parameter map and the reply body is decoded
 * as UTF-8 instead of the charset named in the response headers. The first constructor stores the
 * map that getParams hands to Volley; the second leaves it null.
 */
package cn.belvazo.www.fww.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 字符串请求：POST 时提交参数表，返回内容按 UTF-8 解码
 */
public class AstringRequest extends StringRequest
{
    /**
     * The caller's map is kept by reference, so later changes to it are seen when Volley asks for
     * the parameters.
     */
    private Map<String, String> params;

    public AstringRequest(int method, Map<String, String> params, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    public AstringRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            // The cache headers are still parsed so that Volley's caching of the reply keeps
            // working.
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            // If UTF-8 were unavailable, this falls back to StringRequest's own header-based
            // decoding.
            return super.parseNetworkResponse(response);
        }
    }
}
