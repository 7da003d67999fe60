/*
 * Shows a short toast with the current network state each time a broadcast arrives, but only while
 * MyApplication.isBackground(context) returns true.
 */
package cn.belvazo.www.fww.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.belvazo.www.fww.MyApplication;

// 广播接收器
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取当前的网络连接信息并提示
		if (MyApplication.isBackground(context)) {
			// The state is read again from the system by checkNetWork; nothing in the intent is
			// looked at.
			String network_reuslt = NetWorkUtils.checkNetWork();
			Toast.makeText(context, network_reuslt, Toast.LENGTH_SHORT).show();
		}
	}
}
