/*
 * Wraps the Tencent SDK to share links to QQ and Qzone and to post a picture with text to Tencent
 * Weibo, all from one process-wide instance. registerApp must run before any share method, because
 * it creates the Tencent client and the QQShare object that every other method reads. QQ shares
 * report their outcome by toast, while Qzone shares and login only write to the log. The Weibo
 * post first logs in when there is no valid session with an open id, then continues from the login
 * callback.
 */
package com.dorratia.hiplayer.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorratia.core.frame.util.LogManager;
import com.tencent.connect.share.QQShare;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyrarel.en.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQShareManager {
    private static final String TAG = QQShareManager.class.getSimpleName();

    private Tencent mTencent;
    private QQShare mQQShare;

    private static QQShareManager instance;

    private QQShareManager() {
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object, so
     * the client set up by registerApp is shared by all callers.
     */
    public static QQShareManager getManager() {
        if (instance == null)
            instance = new QQShareManager();
        return instance;
    }

    public void registerApp(final Context context) {
        // QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        System.out.println("---mTencent == null--is--" + (mTencent == null));

        // The QQShare helper is built from the token of the client just created, so it must follow
        // createInstance; calling registerApp again replaces both objects.
        mQQShare = new QQShare(context, mTencent.getQQToken());
    }

    /**
     * 分享消息到QQ
     */
    public void shareToQQ(final Activity context, String targerURL, String title, String desc, String imgURL) {
        // The bundle is filled on the calling thread before the worker starts and is only read
        // inside it, which is why it is final.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targerURL);
        // imgURL is stored under the local-image key, not under a remote image-list key as in
        // shareToQzone.
        params.putString("imageLocalUrl", imgURL);
        params.putString("appName", context.getResources().getString(R.string.app_name));
        params.putInt("cflag", 0x00);
        // The SDK share call runs on a new background thread, and its callbacks toast through Util
        // with the activity captured here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mQQShare.shareToQQ(context, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        Util.toastMessage(context, "onCancel: ");
                    }

                    @Override
                    public void onComplete(Object response) {
                        Util.toastMessage(context, "onComplete: " + response.toString());
                    }

                    @Override
                    public void onError(UiError e) {
                        Util.toastMessage(context, "onError: " + e.errorMessage, "e");
                    }
                });
            }
        }).start();

    }

    /**
     * 分享消息到Qzone
     */
    public void shareToQzone(Activity context, String targerURL, String title, String desc, String imgURL) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targerURL);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgURL);
        params.putStringArrayList("imageUrl", imageUrls);
        // Qzone takes a list of image addresses, so the single imgURL is wrapped in a one-element
        // list; the result only reaches the log through BaseUiListener.
        mTencent.shareToQzone(context, params, new BaseUiListener());
    }

    /**
     * 需要登录的回调监听
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            if (LogManager.isOpen())
                LogManager.e(TAG, "--onCancel--");
        }

        @Override
        public void onComplete(Object response) {
            // the login response carries the access token, so it is not logged
            if (LogManager.isOpen())
                LogManager.e(TAG, "--onComplete--");
            // The response is turned into text and parsed as JSON; when parsing fails the stack
            // trace is printed and doComplete is skipped, so a subclass waiting to continue is
            // never reached.
            try {
                JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                doComplete(jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing here; subclasses override it to act once a successful response has been
         * parsed.
         */
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError error) {
            if (LogManager.isOpen()) {
                LogManager.e(TAG, "--onError--" + error.errorCode + "," + error.errorDetail + "," + error.errorMessage);
            }
        }
    }

    private boolean isLogin() {
        // A session counts as logged in only when the client reports it valid and its token
        // already holds an open id.
        return mTencent.isSessionValid() && (mTencent.getQQToken().getOpenId() != null);
    }

    public void sendTecentWeibo(final Activity context, final String content, final String filePath) {
        if (!isLogin()) { // start login
            // This subclass posts only after login completes with a response that parses as JSON;
            // cancel and error just log, and the post is dropped.
            IUiListener loginListener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    send2TecentWeibo(context, content, filePath);
                }
            };
            mTencent.login(context, "all", loginListener);
        } else {
            send2TecentWeibo(context, content, filePath);
        }
    }

    private void send2TecentWeibo(final Activity context, final String content, final String filePath) {
        // The Weibo object is built from the client's current token, so it picks up a login that
        // finished just before.
        Weibo weibo = new Weibo(context, mTencent.getQQToken());
        weibo.sendPicText(content, filePath, new IUiListener() {

            @Override
            public void onCancel() {
                Util.dismissDialog();
                if (LogManager.isOpen())
                    LogManager.e(TAG, "--onCancel--");
            }

            @Override
            public void onComplete(Object response) {
                Util.dismissDialog();
                Util.toastMessage(context, "腾讯微博分享成功");
                if (LogManager.isOpen())
                    LogManager.e(TAG, "--onComplete--" + response);
            }

            @Override
            public void onError(UiError error) {
                Util.dismissDialog();
                if (LogManager.isOpen()) {
                    LogManager.e(TAG, "--onError--" + error.errorCode + "," + error.errorDetail + "," + error.errorMessage);
                }
            }
        });

        // The progress dialog is shown after the request is started, and each of the three
        // callbacks dismisses it through Util.
        Util.showProgressDialog(context, null, "正在分享到腾讯微博");
    }

}
