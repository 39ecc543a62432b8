/*
 * Runs the background work for the subscribe screens, chosen by message type: reading the catalog
 * from cache, setting or getting user messages, and reading or clearing favourites. Network calls
 * try each port of AppConfig.URL_PORT in order against AppConfig.URL_HOST and stop at the first
 * one that answers. The reply body is read as UTF-8 JSON and parsed with Gson. User-message
 * replies are written to the local cache through DatabaseManager, and that cache is the fallback
 * when no port answers. The catalog comes from the cache only, and foreground work returns null.
 */
package com.dorratia.hiplayer.subscribe.controller;

import com.google.gson.Gson;
import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.util.net.HttpClientSyncTask;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.AppConfig;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.home.model.CatalogItem;
import com.dorratia.hiplayer.home.model.CatalogPackage;
import com.dorratia.hiplayer.player.model.ArticleHttpResult;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.dorratia.hiplayer.user.model.UserMessage;
import com.dorratia.hiplayer.user.model.UserMessagePackage;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;

import java.io.UnsupportedEncodingException;

public class SubscribeDataController extends FrameDataController {

    @Override
    protected FrameMessage doInForeground(FrameMessage params) {
        return null;
    }

    @Override
    protected FrameMessage doInBackground(FrameMessage params) {
        // Both subscribe types share one handler, which checks the type again to choose POST or
        // GET. Any type not listed here yields null.
        return params.getType()==SubscribeAction.KEY_CATALOG_CACHE? downCatalogDoInbackground(params):
               params.getType()==SubscribeAction.KEY_SET_SUBSCRIBE? updateUserMessageDoInbackgroud(params):
               params.getType()==SubscribeAction.KEY_GET_SUBSCRIBE? updateUserMessageDoInbackgroud(params):
               params.getType()==SubscribeAction.TYPE_GET_FAVORITE? doType(params):
               params.getType()==SubscribeAction.TYPE_DEL_FAVORITE? delFavorite(params):null;
    }

    private FrameMessage delFavorite(FrameMessage params) {
        // The message object is the article id, put into the path through toString; the user name
        // comes from the stored user token.
        String articleId = params.getObj().toString();
        String username = UserSetting.getInstance(getContext()).getUserToken().Name;
        // The last path segment is a fixed 0; for example, user u and article 42 give
        // /REST/user/article/set/favorite/u/42/0.
        String urlParam = String.format("/REST/user/article/set/favorite/%s/%s/%s", username, articleId, 0);
        return doRequest(urlParam);

    }

    private FrameMessage doType(FrameMessage params) {
        String username = UserSetting.getInstance(getContext()).getUserToken().Name;
        // Reads the user's whole favourite list, so the path carries no article id.
        String urlParam = String.format("/REST/user/article/get/favorite/%s", username);
        return doRequest(urlParam);
    }

    /**
     * Sends a GET for the given path to each port in turn and returns the first answer. With ports
     * [p1, p2], if p1 fails the result comes from p2. If every port fails, the returned message is
     * new and has neither an object nor a type set.
     */
    private FrameMessage doRequest(String urlParam) {

        FrameMessage retMsg = new FrameMessage();

        //依次请求服务器
        for (int index = 0; index < AppConfig.URL_PORT.length; index++) {
            String port = AppConfig.URL_PORT[index];

            //请求服务器
            HttpClientSyncTask task = new HttpClientSyncTask();
            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);
            request.setContentType("application/json");
            request.setBaseUrl(AppConfig.URL_HOST + ":" + port + urlParam);

            HttpResult result = task.start(request, null);
            // A null result or any task state other than STATE_OK moves on to the next port.
            if (result == null || task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            //解析json
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");
                System.out.println("--返回数据为：-" + input);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            // The whole parsed reply becomes the message object even when the API reports an
            // error, so the caller can read its status.
            ArticleHttpResult httpResult = gson.fromJson(input, ArticleHttpResult.class);

            //生成消息对象
            int retType = httpResult.getStatusCode() == APIStatus.RESULT_OK ? FrameDataController.RESULT_OK : FrameDataController.RESULT_ERROR;
            retMsg.setObj(httpResult);
            retMsg.setType(retType);
            // Stops at the first port that answered, whether its status was OK or not.
            break;
        }
        return retMsg;
    }

    /**
     * Reads the catalog from the local cache and makes no network call. When nothing is cached, or
     * the cached data is blank, the message comes back with no object and no type set.
     */
    protected FrameMessage downCatalogDoInbackground(FrameMessage params) {

        FrameMessage msg = new FrameMessage();

        //读取缓存
        NetCacheItem cache = new NetCacheItem();
        cache.Type = NetCacheItem.KEY_CATALOG;

        //获取缓存
        cache = DatabaseManager.getInstance().getCacheItemById(cache.Type, cache.Id, cache.Arg);
        //把结果转化成对象
        if (cache != null && !StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
            Gson g = new Gson();
            CatalogPackage pack = g.fromJson(cache.Data, CatalogPackage.class);

            if (pack != null && pack.getData() != null) {
                // Walks backwards so that removing an entry does not shift the ones still to be
                // visited. Entries whose id is below 1 are dropped; for example, ids [3, 0, 5] are
                // checked at index 2, 1 and 0 and leave [3, 5].
                for (int index = pack.getData().size() - 1; index > -1; index--) {
                    CatalogItem item = pack.getData().get(index);
                    if (item.Id < 1) {
                        pack.getData().remove(index);
                    }
                }
            }

            // The type is RESULT_OK whenever the cached data is not blank, even if Gson yields no
            // pack.
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);
        }

        return msg;
    }

    /**
     * Set posts the UserMessage as JSON. Get fetches by user name, data type and data arg. The
     * first port that answers has its body cached and returned. If none answers, the cached body
     * of a subscription is used, or an empty package if there is none. The type is 0x1001 in every case.
     */
    protected FrameMessage updateUserMessageDoInbackgroud(FrameMessage params) {

        // The message object must be a UserMessage for both set and get; its user name and data
        // type also form the cache key.
        UserMessage item = (UserMessage) params.getObj();
        FrameMessage msg = new FrameMessage();

        //依次请求服务器
        for (int index = 0; index < AppConfig.URL_PORT.length; index++) {
            String port = AppConfig.URL_PORT[index];

            //请求服务器
            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();

            if (params.getType() == SubscribeAction.KEY_SET_SUBSCRIBE) {

                try {
                    Gson g = new Gson();
                    request.setBody(g.toJson(item).getBytes("utf-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                request.setMethod(enumHttpMethod.Post);
                request.setContentType("application/json");
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port + "/REST/user/message/set");

            } else {
                request.setMethod(enumHttpMethod.Get);
                // Values go into the path as they are; for example, user u, type subscribe and arg
                // 1 give /REST/user/message/get/u/subscribe/1.
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port + "/REST/user/message/get/" + item.UserName + "/" + item.DataType + "/" + item.DataArg);
            }

            HttpResult result = task.start(request, null);
            // A port whose task state is not STATE_OK is skipped, and the next one is tried.
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            //解析json 返回
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //缓存结果
            NetCacheItem cache = new NetCacheItem();
            // The cache key is the message type as text plus the user name, with the data type as
            // Arg. The fallback lookup below builds the same key, so the two must stay in step.
            cache.Type = "" + params.getType();
            cache.Id = "" + item.UserName;
            cache.Arg = item.DataType;
            cache.Data = input;
            // The raw body is saved before it is parsed, for every data type, though only the
            // subscribe type is read back below.
            DatabaseManager.getInstance().saveCacheItem(cache);

            //把结果转化成对象
            Gson g = new Gson();
            UserMessagePackage pack = g.fromJson(input, UserMessagePackage.class);


            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);

            // Returns from inside the loop, so later ports are not tried once one answers.
            return msg;
        }

        //读取缓存
        NetCacheItem cache = new NetCacheItem();
        cache.Type = "" + params.getType();
        cache.Id = "" + item.UserName;
        cache.Arg = item.DataType;

        //获取缓存，只有订阅有缓存可用，没有送达的反馈不用缓存
        cache = "subscribe".equals(item.DataType) ? DatabaseManager.getInstance().getCacheItemById(cache.Type, cache.Id, cache.Arg) : null;
        //把结果转化成对象
        if (cache != null && !StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
            Gson g = new Gson();
            UserMessagePackage pack = g.fromJson(cache.Data, UserMessagePackage.class);
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);
        } else {
            // Falls back to an empty package with RESULT_OK, so when no port answered the caller
            // sees success with no messages rather than an error.
            UserMessagePackage pack = new UserMessagePackage();
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);
        }


        return msg;
    }
}
