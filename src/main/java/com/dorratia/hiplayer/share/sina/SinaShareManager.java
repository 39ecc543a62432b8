/*
 * Shares a titled message with a picture and link to Sina Weibo and fetches the signed-in user's
 * profile, keeping the SDK objects, access token and context in one lazily created instance.
 * registerApp must run first: it stores the context that authorization, token storage and most
 * toasts use, and it creates the share API. checkAuth reuses a saved token or authorizes and then
 * sends. sendMsg hands the message to the installed Weibo app, whose result comes back through
 * handleWeiboResponse into onResponse. Without the app, it uploads the message over the open API
 * with the current token while a progress dialog is shown.
 */
package com.dorratia.hiplayer.share.sina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorratia.hiplayer.MainApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.Utility;
import com.cyrarel.en.R;

public final class SinaShareManager implements IWeiboHandler.Response{
    private static SinaShareManager instance;

    /** 微博微博分享接口实例 */
    private IWeiboShareAPI mWeiboShareAPI = null;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;

    /**
     * Set by checkAuth, onlyAuth or a completed authorization; the upload path of sendMsg and show
     * both read it, so it must be loaded before either runs.
     */
    private Oauth2AccessToken mAccessToken;

    /** 微博认证授权类 */
    private WeiboAuth mWeiboAuth;
    /**
     * Must be an Activity whenever auth or onlyAuth runs, because both cast it to build the SSO
     * handler.
     */
    private Context mContext;

    /**
     * Only the upload path of sendMsg creates this dialog, and requestListener dismisses and
     * clears it.
     */
    private ProgressDialog dialog = null;

    private SinaShareManager(){}

    /**
     * Creates the instance on the first call, and later calls return the same object, so the
     * context and API stored by registerApp are shared.
     */
    public static SinaShareManager getManager() {
        if (instance == null) instance = new SinaShareManager();
        return instance;
    }

    /**
     * 激活应用
     *
     * @param context
     */
    public void registerApp(Context context) {
        mContext = context;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        // The app is registered with the SDK only when the Weibo client is installed; sendMsg
        // checks the same condition to choose its path.
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
        }
    }

    public void handleWeiboResponse(Intent intent) {
        // The SDK reads the share result from the intent and calls back onResponse on this
        // instance.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 map to the success, canceled and failed strings, and any other code
        // shows nothing. These toasts use the application context, so they do not depend on
        // mContext.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(MainApplication.getApplication(), R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(MainApplication.getApplication(), R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(MainApplication.getApplication(),
                        MainApplication.getApplication().getResources().getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void checkAuth(String title, String content, Bitmap bitmap, String url) {
        // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        // A valid stored token sends at once. Otherwise auth runs, and AuthListener sends only
        // after a new token proves valid, so the arguments travel inside the listener.
        if (mAccessToken.isSessionValid()) {
            sendMsg(title, content, bitmap, url);
        } else {
            auth(title, content, bitmap, url);
        }
    }
    /**
     * 授权
     */
    public void auth(String title, String content, Bitmap bitmap, String url) {
        // Each call builds a new auth object and SSO handler, replacing any from an earlier call.
        mWeiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener(title, content, bitmap, url));
    }

    /* 仅权限 */
    public void onlyAuth(final OnUserInfoListener userInfoListener) {
        // Without a valid stored token this starts authorization. An exception there is reported
        // to the listener as no user; cancellation is ignored.
        if (!AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            mWeiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException exception) {
                    userInfoListener.onUserInfo(null);
                }

                @Override
                public void onComplete(Bundle bundle) {
                    mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // A valid token is saved for later runs and the profile is fetched; an invalid
                    // one only toasts, so the listener is never called on that path.
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        show(userInfoListener);
                    } else {
                        String code = bundle.getString("code");
                        String message = mContext.getResources().getString(R.string.weibosdk_demo_toast_auth_failed);
                        // For a failed parse with code "abc", the toast reads the failed string, a
                        // newline and "Obtained the code: abc"; an empty or missing code leaves
                        // only the failed string.
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // The token is read again here, because the check above did not keep it.
            mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
            show(userInfoListener);
        }
    }

    private void show(OnUserInfoListener userInfoListener) {
        UsersAPI usersAPI = new UsersAPI(mAccessToken);
        // The uid string from the token must be a decimal number, for example "12345" becomes
        // 12345L; otherwise parseLong throws before any request is made.
        long uid = Long.parseLong(mAccessToken.getUid());
        usersAPI.show(uid, new UserRequestListener(userInfoListener));
    }

    /**
     * 发送消息
     *
     * @param title 分享的标题
     * @param msg 分享的消息体
     * @param bitmap 分享的图片
     * @param url 点击后的页面
     */
    public void sendMsg(String title, String msg, Bitmap bitmap, String url) {
        // The installed Weibo app is asked to share; without it, the post goes through the open
        // API, which needs mAccessToken loaded beforehand.
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            // 1. 初始化微博的分享消息
            WeiboMessage weiboMessage = new WeiboMessage();

            TextObject textObject = new TextObject();
            textObject.text = msg;
            weiboMessage.mediaObject = textObject;

            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = title;
            mediaObject.description = msg;
            // The picture is scaled to a 50 by 50 thumbnail, so bitmap must not be null on this
            // path; the full bitmap is only sent by the upload path.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            mediaObject.setThumbImage(thumbBmp);
            mediaObject.actionUrl = url;
            mediaObject.defaultText = "Webpage 默认文案";
            weiboMessage.mediaObject = mediaObject;

            // 2. 初始化从第三方到微博的消息请求
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;

            mWeiboShareAPI.sendRequest(request);

        }else{
            // The dialog is kept in a field so that requestListener can close it when the upload
            // ends.
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在分享，请稍后...");
            dialog.show();

            StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
            statusesAPI.upload(msg, bitmap, "0.0", "0.0", requestListener);
        }
    }

    /**
     * Shared by every upload. Both outcomes close the dialog if it is still showing, clear the
     * field and toast the result.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onWeiboException(WeiboException exception) {
            //When onWeiboException occurs,dismiss the ProgressDialog;
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(mContext,
                    "分享失败",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(String response) {
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }

            Toast.makeText(mContext,
                    "分享成功",
                    Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Carries the share arguments from auth to the point where authorization finishes, so the
     * message can be sent once a token exists.
     */
    class AuthListener implements WeiboAuthListener {
        private String mTitle;
        private String mContent;
        private Bitmap mBitmap;
        private String mUrl;

        public AuthListener(String title, String content, Bitmap bitmap, String url) {
            mTitle = title;
            mContent = content;
            mBitmap = bitmap;
            mUrl = url;
        }

        @Override
        public void onComplete(Bundle bundle) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // Only a valid parsed token is saved and followed by sendMsg; an invalid one toasts
            // the failure, and the message is not sent.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                sendMsg(mTitle, mContent, mBitmap, mUrl);
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与 签名时，未更新未审核的应用程序
                //    包名与签名时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签
                //    名不匹配时。
                String code = bundle.getString("code");
                String message = mContext.getResources().getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives the parsed user, or null when authorization raises an exception or the profile
     * request fails.
     */
    public interface OnUserInfoListener {
        void onUserInfo(User user);
    }

    private class UserRequestListener implements RequestListener {

        private OnUserInfoListener mListener;

        public UserRequestListener(OnUserInfoListener userInfoListener) {
            mListener = userInfoListener;
        }

        @Override
        public void onComplete(String response) {
            // 调用 User#parse 将JSON串解析成User对象
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                mListener.onUserInfo(user);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            // Every request failure reaches the listener as a null user.
            mListener.onUserInfo(null);
        }
    }
}
