/*
 * Wraps the WeChat SDK API object in a lazily created singleton that registers the app, handles
 * incoming intents with itself as the event handler, and sends web-page share messages.
 * registerApp must run before handleIntent or sendMsg, because both use the api field that it
 * creates. sendMsg checks that WeChat is installed and, for timeline shares, that its supported
 * API level is high enough. It then builds a thumbnail and a SendMessageToWX request. Callbacks
 * from WeChat arrive in onReq and onResp, which only log them.
 */
package com.dorratia.hiplayer.share.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorratia.hiplayer.MainApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXEntryManager implements IWXAPIEventHandler {

	private IWXAPI api;
	
	public void registerApp(Activity context) {
		// The API is created with the application context rather than the passed activity, and the
		// activity is used only for its intent.
		api = WXAPIFactory.createWXAPI(MainApplication.getApplication(), "YOUR_WEIXIN_APP_ID", false);
		
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
        // Passes the launching intent to the SDK with this object as handler, so any request or
        // response it carries reaches onReq or onResp.
        api.handleIntent(context.getIntent(), this);
	}

	public void handleIntent(Activity context) {
        api.handleIntent(context.getIntent(), this);
	}

	private static WXEntryManager instance = null;

	/**
	 * Creates the one shared instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static WXEntryManager getManager() {
		if (instance == null) {
			instance = new WXEntryManager();
		}
		return instance;
	}

	private WXEntryManager() {
	}
	
	@Override
	public void onReq(BaseReq req) {
		System.out.println("----onReq---" + req.getType());
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("--onResp--" + resp.errCode);
	}
	
	private static final int THUMB_SIZE = 150;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * bmp must be non-null because it is scaled unconditionally. After scaling it may be recycled,
	 * so the caller must not draw it again.
	 */
	public void sendMsg(String url, String title, String content, Bitmap bmp, boolean isTimeLine) {

		if (!api.isWXAppInstalled()) {
			Toast.makeText(MainApplication.getApplication(),
					"你还没有安装微信，不能使用微信分享",
					Toast.LENGTH_SHORT).show();
		} else {

			int wxSdkVersion = api.getWXAppSupportAPI();

			// Only timeline shares need the installed WeChat to report an API level of at least
			// TIMELINE_SUPPORTED_VERSION. Shares to a single chat skip this check.
			if (isTimeLine && wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				Toast.makeText(MainApplication.getApplication(),
						"当前版本过低，不支持朋友圈分享，请更新微信版本",
						Toast.LENGTH_LONG).show();
			} else {

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = content;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				// The original is no longer needed once the 150x150 thumbnail exists. A source that is
				// already 150x150 comes back as the thumbnail itself and is kept.
				if (thumbBmp != bmp) {
					bmp.recycle();
				}
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// transaction字段用于唯一标识一个请求
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// SendMessageToWX.Req.WXSceneTimeline分享到朋友圈
				// SendMessageToWX.Req.WXSceneSession 分享给朋友

				req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				
				// 调用api接口发送数据到微信
				api.sendReq(req);
			}
		}
	
	}
	
	
	/**
	 * Appends the current millisecond time to the type, so "webpage" at time 123 gives
	 * "webpage123". A null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String
				.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
