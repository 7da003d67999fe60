/*
 * Maps the system's active network to one of the string constants below, which callers such as
 * ConnectionChangeReceiver show to the user.
 */
package cn.belvazo.www.fww.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.belvazo.www.fww.MyApplication;

/**
 * 描述:检查网络连接，并断网后提示功能
 */
public class NetWorkUtils
{
    public static final String WIFI = "WIFI";
    public static final String MOBILE = "MOBILE";
    public static final String MOBLIE_DUN = "MOBLIE_DUN";
    public static final String BULETOOTH = "BULETOOTH";
    public static final String VPN = "VPN";
    public static final String NO_CONNECTION = "无网络连接!!!";

    /**
     * 检查网络连接
     * 
     * @return 无网络时返回NO_CONNECTION；未连接或其他网络类型时返回null
     */
    public static String checkNetWork()
    {
        // Stays null when a network is reported but not connected, or when its type is none of the
        // five handled below.
        String network_result = null;
        // Reads MyApplication.APP_CONTEXT directly, so that field must be set before the first
        // call.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.APP_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network at all, and it is the only case
        // that returns NO_CONNECTION.
        if (info != null)
        {
            if (info.isConnected())
            {
                switch (info.getType())
                {
                    case ConnectivityManager.TYPE_MOBILE:
                        network_result = MOBILE;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        network_result = WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        network_result = MOBLIE_DUN;
                        break;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        network_result = BULETOOTH;
                        break;
                    case ConnectivityManager.TYPE_VPN:
                        network_result = VPN;
                        break;
                }
            }
        }
        else
        {
            network_result = NO_CONNECTION;
        }
        return network_result;
    }
}
