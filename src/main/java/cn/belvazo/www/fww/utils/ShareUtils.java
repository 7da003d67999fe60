/*
 * Registers the app with the WeChat SDK once and sends web-page share requests through it. The
 * IWXAPI handle is static but is created only by the private constructor, so getInstance must run
 * before wxShareUrl or getWXapi, which otherwise see null.
 */
package cn.belvazo.www.fww.utils;

import cn.belvazo.www.fww.MyApplication;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareUtils {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static IWXAPI api;
	public static ShareUtils instance = null;

	public static ShareUtils getInstance() {
		synchronized (ScreenUtils.class) {
			if (null == instance) {
				instance = new ShareUtils();
			}
		}
		return instance;
	}

	private ShareUtils() {
		regToWx();
	}

	private void regToWx() {
		api = WXAPIFactory.createWXAPI(MyApplication.APP_CONTEXT, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static IWXAPI getWXapi() {
		return api;
	}

	/**
	 * share_url becomes the page link, and content is used as both the title and the description;
	 * the request is sent through the handle registered in regToWx.
	 */
	public static void wxShareUrl(String share_url, String content, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = share_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;

		// type 为 1 时分享到朋友圈，否则分享给好友
		if (type == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}

	/**
	 * Builds a transaction id from type and the current time in milliseconds, for example
	 * "webpage" followed by the digits; a null type gives the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
