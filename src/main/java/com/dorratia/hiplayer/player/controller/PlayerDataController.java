/*
 * Sends the user's action on an article (support, read, favorite or download) to the server on a
 * background thread and reports success or failure. doInBackground maps the message type to a
 * verb, doType builds the REST path from the verb, the user's identity and the article id, and
 * doRequest tries each configured port in turn. Unknown message types return null.
 */
package com.dorratia.hiplayer.player.controller;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.SystemUtil;
import com.dorratia.core.util.net.HttpClientSyncTask;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.AppConfig;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.player.model.ArticleHttpResult;
import com.dorratia.hiplayer.user.model.UserSetting;

import java.io.UnsupportedEncodingException;

public class PlayerDataController extends FrameDataController {

	public PlayerDataController() {
	}

	@Override
	protected FrameMessage doInForeground(FrameMessage params) {
		return null;
	}

	@Override
	protected FrameMessage doInBackground(FrameMessage params) {
		FrameMessage retMsg=null;
		switch (params.getType()) {
		case PlayerAction.TYPE_PLAYER_SUPPORT:
			retMsg=doType(params,"support");
			break;
		case PlayerAction.TYPE_PLAYER_READ:
			retMsg=doType(params,"read");
			break;
		case PlayerAction.TYPE_PLAYER_FAVORITE:
			retMsg=doType(params,"favorite");
			break;
		case PlayerAction.TYPE_PLAYER_DOWN:
			retMsg=doType(params,"down");
			break;
		default:
			break;
		}
		return retMsg;
	}
	
	/**
	 * The identity is the logged-in user's token name, otherwise the device IMEI. For example,
	 * type "favorite", user "u1" and article 42 give "/REST/user/article/set/favorite/u1/42/1".
	 */
	private FrameMessage doType(FrameMessage params,String type){
		String username;
		// 1、发送服务器(暂时不校验是否重复)
		if (UserSetting.getInstance(getContext()).isLogin()) {
			username= UserSetting.getInstance(getContext()).getUserToken().Name;
		} else {
			username = SystemUtil.getIMEI(getContext());
		}
		Integer articleId = (Integer) params.getObj();
		String urlParam=String.format("/REST/user/article/set/%s/%s/%s/%s", type,username,articleId,1);
		return doRequest(urlParam);
	}
	
	private FrameMessage doRequest(String urlParam) {
		FrameMessage retMsg = new FrameMessage();
		// Ports are tried in array order; a null result or a non-OK task state moves on to the
		// next port. The first port that answers with an OK state ends the loop, whatever status
		// its body carries. If every port fails, the returned message's type is never set.
		for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
			String port = AppConfig.URL_PORT[i];
			HttpClientSyncTask task = new HttpClientSyncTask();
			
			HttpRequest request =new HttpRequest();
			request.setMethod(enumHttpMethod.Get);
			request.setContentType("application/json");
			request.setBaseUrl(AppConfig.URL_HOST+":"+port+urlParam);
			HttpResult result = task.start(request, null);
			if (result == null
					|| task.getState() != HttpClientTask.STATE_OK) {
				continue;
			}
			String body = null;
			try {
				body = new String(result.getBody(), "utf-8");
				System.out.println("--返回数据为：-" + body);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();

			ArticleHttpResult resultModel = null;
			try {
				resultModel = gson.fromJson(body, ArticleHttpResult.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// An empty or unreadable body counts as a failure (4098).
			retMsg.setType(resultModel != null && resultModel.getStatusCode() == APIStatus.RESULT_OK ? FrameDataController.RESULT_OK
					: FrameDataController.RESULT_ERROR);
			break;
		}
		return retMsg;
	}

}
