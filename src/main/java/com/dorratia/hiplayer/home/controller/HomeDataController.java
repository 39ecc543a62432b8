/*
 * Loads home-screen data off the UI thread: doInBackground picks a loader from the message type,
 * and each loader tries the ports in AppConfig.URL_PORT in array order against AppConfig.URL_HOST.
 * A loader accepts the first response that has HTTP 200 and a task state of STATE_OK. The UTF-8
 * body is parsed with Gson into a package object, which is placed in the result's obj, and the
 * result type is set to RESULT_OK. The catalog and article loaders also write the raw JSON to the
 * DatabaseManager cache and read it back when no port succeeds; the comment loaders keep no cache.
 * If nothing succeeds, the returned message is left without RESULT_OK.
 */
package com.dorratia.hiplayer.home.controller;

import com.google.gson.Gson;
import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.frame.util.SystemUtil;
import com.dorratia.core.util.net.HttpClientSyncTask;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.AppConfig;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.home.model.CatalogPackage;
import com.dorratia.hiplayer.home.model.CommonPackage;
import com.dorratia.hiplayer.home.model.CommonPara;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;

import org.apache.commons.httpclient.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeDataController extends FrameDataController {

    public HomeDataController() {
        super();
    }

    @Override
    protected FrameMessage doInForeground(FrameMessage params) {
        return null;
    }

    @Override
    protected FrameMessage doInBackground(FrameMessage params) {
        // Five types (KEY_ARTICLE, KEY_SEARCH, KEY_LISTEN, KEY_GUESSING, KEY_TRANSLATE) share one
        // loader, which checks the type again to build its URL; a type not listed here yields null
        // instead of a message.
        return params.getType() == HomeAction.KEY_CATALOG ?
                downCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_ARTICLE ?
                downArticleByCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_SEARCH ?
                downArticleByCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_LISTEN ?
                downArticleByCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_GUESSING ?
                downArticleByCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_TRANSLATE ?
                downArticleByCatalogDoInbackground(params)
                : params.getType() == HomeAction.KEY_ARTICLE_BAST_COMMON ?
                downBestCommonDoInbackgroud(params)
                : params.getType() == HomeAction.KEY_ARTICLE_COMMON ?
                downCommonDoInbackgroud(params)
                : params.getType() == HomeAction.KEY_ARTICLE_COMMON_LIKE ?
                setCommonLikeDoInbackgroud(params) : null;
    }

    /**
     * Fetches the catalog list with a GET to /REST/article/catalog, caches the JSON on success,
     * and returns the cached copy when every port fails.
     */
    protected FrameMessage downCatalogDoInbackground(FrameMessage params) {

        FrameMessage msg = new FrameMessage();

        /*--- read net data ---*/

        for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
            // A failure only moves on to the next port, so the result comes from the first port
            // that answers correctly.
            String port = AppConfig.URL_PORT[i];

            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);
            request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                    "/REST/article/catalog");

            HttpResult result = task.start(request, null);
            // Both checks must pass: a non-200 status or a task state other than STATE_OK sends
            // the loop to the next port without parsing the body.
            if (result.getStatusCode() != HttpStatus.SC_OK) {
                continue;
            }
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            // Data
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Gson g = new Gson();
            CatalogPackage pack = g.fromJson(input, CatalogPackage.class);
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);

            // Cahce
            NetCacheItem cache = new NetCacheItem();
            // Only Type is set, so Id and Arg keep their NetCacheItem defaults; the lookup below
            // passes those same defaults, so the write and the read address the same catalog row.
            cache.Type = NetCacheItem.KEY_CATALOG;
            cache.Data = input;
            DatabaseManager.getInstance().saveCacheItem(cache);

            // Returning here skips the remaining ports and the cache read.
            return msg;
        }


        /*--- read db data ---*/

        NetCacheItem cache = new NetCacheItem();
        cache.Type = NetCacheItem.KEY_CATALOG;
        // Reached only when no port succeeded, which includes the case where URL_PORT is empty.
        cache = DatabaseManager.getInstance().getCacheItemById(cache.Type, cache.Id, cache.Arg);
        if (cache == null) {
            return msg;
        }
        // A missing or blank cached entry returns msg without RESULT_OK and with no obj.
        if (StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
            return msg;
        }

        // Set Data
        Gson g = new Gson();
        CatalogPackage pack = g.fromJson(cache.Data, CatalogPackage.class);
        msg.setObj(pack);
        msg.setType(FrameDataController.RESULT_OK);

        return msg;
    }

    /**
     * Fetches one page of articles for the five article-style types, chooses the URL path by
     * message type, and keeps one cache row per type, id and page.
     */
    protected FrameMessage downArticleByCatalogDoInbackground(FrameMessage params) {

        // String concatenation turns the obj into text, so a null obj becomes "null"; this text is
        // the path id for KEY_ARTICLE and the search key for KEY_SEARCH, and it is unused in the
        // listen, guessing and translate URLs.
        String id = "" + params.getObj();
        int pageIndex = params.getArg1();
        // The page size is 10 for every type except KEY_GUESSING, which sets it to 1 below.
        int pageSize = 10;

        FrameMessage msg = new FrameMessage();

        /*--- read net data ---*/

        for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
            String port = AppConfig.URL_PORT[i];

            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);

            if (params.getType() == HomeAction.KEY_ARTICLE) {
                // For id "7" and page 2, the path is /REST/article/content/7/10/2.
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                        "/REST/article/content/" + id + "/" + pageSize + "/" + pageIndex);
            }
            else if (params.getType() == HomeAction.KEY_SEARCH) {
                // Encoded for this URL only, so every port and the cache key get the plain text.
                String key = id;
                try {
                    key = URLEncoder.encode(id, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                        "/REST/article/search/" + key);
            }
            else if(params.getType()==HomeAction.KEY_LISTEN){
                // Paged like the article list but without the id: page 0 gives
                // /REST/article/listen/10/0.
                request.setBaseUrl(AppConfig.URL_HOST+":"+port+
                        "/REST/article/listen"+"/"+pageSize+"/"+pageIndex);
            }
            else if(params.getType()==HomeAction.KEY_GUESSING){
                // Set inside the loop, so it stays 1 for every later port; page 3 gives
                // /REST/article/guessing/1/3.
                pageSize=1;
                request.setBaseUrl(AppConfig.URL_HOST+":"+port
                        +"/REST/article/guessing"+"/"+pageSize+"/"+pageIndex);
            }
            else if(params.getType()==HomeAction.KEY_TRANSLATE){
                request.setBaseUrl(AppConfig.URL_HOST+":"+port+
                        "/REST/article/translate"+"/"+pageSize+"/"+pageIndex);
            }
            HttpResult result = task.start(request, null);
            if (result.getStatusCode() != HttpStatus.SC_OK) {
                continue;
            }
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            // Data
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");
                // Writes the raw response to standard output before parsing.
                System.out.println("input="+input);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Gson g = new Gson();
            ArticlePackage pack = g.fromJson(input, ArticlePackage.class);
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);

            // Cahce
            NetCacheItem cache = new NetCacheItem();
            // The cache key is the type, the unencoded id and the page index, all as strings; the
            // search URL carries no page, but its cache row still includes pageIndex.
            cache.Type = "" + params.getType();
            cache.Id = "" + id;
            cache.Arg = "" + pageIndex;
            cache.Data = input;
            DatabaseManager.getInstance().saveCacheItem(cache);

            return msg;
        }


        /*--- read db data ---*/

        NetCacheItem cache = new NetCacheItem();
        cache.Type = "" + params.getType();
        cache.Id = "" + id;
        cache.Arg = "" + pageIndex;
        // Builds the same three-part key as the write above, so an offline read returns the page
        // stored by the last successful fetch for that type, id and page.
        cache = DatabaseManager.getInstance().getCacheItemById(cache.Type, cache.Id, cache.Arg);
        if (cache == null) {
            return msg;
        }
        if (StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
            return msg;
        }

        // Set Data
        Gson g = new Gson();
        System.out.println("cache.Data="+cache.Data);
        ArticlePackage pack = g.fromJson(cache.Data, ArticlePackage.class);
        msg.setObj(pack);
        msg.setType(FrameDataController.RESULT_OK);

        return msg;
    }

    /**
     * Fetches the best comments for an article id with a GET to /REST/article/commonbest/{id};
     * nothing is cached, so if every port fails the message comes back without RESULT_OK or obj.
     */
    protected FrameMessage downBestCommonDoInbackgroud(FrameMessage params) {

        String id = "" + params.getObj();

        FrameMessage msg = new FrameMessage();

        for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
            String port = AppConfig.URL_PORT[i];

            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);
            request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                    "/REST/article/commonbest/" + id);

            HttpResult result = task.start(request, null);
            if (result.getStatusCode() != HttpStatus.SC_OK) {
                continue;
            }
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            // Data
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Gson g = new Gson();
            CommonPackage pack = g.fromJson(input, CommonPackage.class);
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);

            // Leaves the loop at the first accepted port, so the shared return below hands back
            // the parsed package.
            break;
        }

        return msg;
    }

    /**
     * Either posts a new comment or lists comments: a CommonPara obj is sent as a JSON POST to
     * /REST/article/common, and any other obj becomes a GET of /REST/article/common/{id}/{arg};
     * both modes parse the reply as a CommonPackage.
     */
    protected FrameMessage downCommonDoInbackgroud(FrameMessage params) {

        /*--- para object ---*/

        CommonPara item = null;
        // In POST mode these keep "0" and go unused; in GET mode both are overwritten below.
        String id = "0", arg = "0";
        if (params.getObj()instanceof CommonPara) {
            item = (CommonPara) params.getObj();
            // UserName is written into the caller's CommonPara before the loop: it is the
            // logged-in user's display name when a login exists, and otherwise the phone name from
            // SystemUtil.
            if (UserSetting.getInstance(getContext()).isLogin()) {
                item.UserName = UserSetting.getInstance(getContext()).getUserToken().DisplayName;
            } else {
                item.UserName = SystemUtil.getPhoneName();
            }
        }
        else {
            id = "" + params.getObj();
            arg = "" + params.getArg1();
        }

        FrameMessage msg = new FrameMessage();

        for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
            String port = AppConfig.URL_PORT[i];

            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();
            if (item != null) {
                try {
                    Gson g = new Gson();
                    // The body is serialized again for each port attempt, always from the same
                    // item.
                    String data = g.toJson(item);
                    request.setBody(data.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                request.setMethod(enumHttpMethod.Post);
                request.setContentType("application/json");
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                        "/REST/article/common");
            } else {
                request.setMethod(enumHttpMethod.Get);

                // For obj 5 and arg1 2, the path is /REST/article/common/5/2.
                request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                        "/REST/article/common/" + id + "/" + arg);
            }

            HttpResult result = task.start(request, null);
            if (result.getStatusCode() != HttpStatus.SC_OK) {
                continue;
            }
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            // Data
            String input = null;
            try {
                input = new String(result.getBody(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Gson g = new Gson();
            CommonPackage pack = g.fromJson(input, CommonPackage.class);
            msg.setObj(pack);
            msg.setType(FrameDataController.RESULT_OK);

            break;
        }

        return msg;
    }

    /**
     * Sends a GET to /REST/article/common_zancounts/{id} and does not read the response body; the
     * returned message has neither obj nor type set, whether or not a port accepted the call.
     */
    protected FrameMessage setCommonLikeDoInbackgroud(FrameMessage params) {

        String id = "" + params.getObj();

        FrameMessage msg = new FrameMessage();

        for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
            String port = AppConfig.URL_PORT[i];

            HttpClientSyncTask task = new HttpClientSyncTask();

            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);
            request.setBaseUrl(AppConfig.URL_HOST + ":" + port +
                    "/REST/article/common_zancounts/" + id);

            HttpResult result = task.start(request, null);
            if (result.getStatusCode() != HttpStatus.SC_OK) {
                continue;
            }
            if (task.getState() != HttpClientTask.STATE_OK) {
                continue;
            }

            // Stops after the first port that returns 200 with STATE_OK, so the call is not sent
            // to the remaining ports.
            break;
        }

        return msg;
    }
}
