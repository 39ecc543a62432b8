/*
 * Runs account requests in the background. Each message type picks a REST path and a response
 * model, and doRequest sends the request to each configured port in turn until one answers. It
 * then parses the JSON into the model's class and turns the status into an OK or error
 * FrameMessage. The bind types send a UserMessage built from the stored login name, and a
 * successful UserToken reply is saved through UserSetting. doInForeground does no work.
 */
package com.dorratia.hiplayer.user.controller;

import com.google.gson.Gson;
import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.util.net.HttpClientSyncTask;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.AppConfig;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.BaseModel;
import com.dorratia.hiplayer.user.model.UserMessage;
import com.dorratia.hiplayer.user.model.UserRegisterCode;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;

import java.io.UnsupportedEncodingException;

/**
 * <br>功能简述: 账号数据控制器：验证码、注册、登录、绑定/解除绑定、找回密码
 */
public class UserDataController extends FrameDataController {

	@Override
	protected FrameMessage doInForeground(FrameMessage params) {
		return null;
	}

	@Override
	protected FrameMessage doInBackground(FrameMessage params) {
		// Any type not listed returns null.
		int type = params.getType();
		// Only the code request puts the object into the path. For example, obj "abc" gives
		// "/REST/user/code/abc", sent as a GET because the body is null. The other types send obj
		// as a JSON body.
		return type == UserAction.TYPE_USER_REQUEST_CODE ? doRequest("/REST/user/code/" + params.getObj(), null, new UserRegisterCode()) :
			   type == UserAction.TYPE_USER_REGISTER ? doRequest("/REST/user/register", params.getObj(), new UserToken()) :
			   type == UserAction.TYPE_USER_LOGIN ? doRequest("/REST/user/login", params.getObj(), new UserToken()) :
			   type == UserAction.TYPE_BIND_EMAIL ? bindDoInbackground(params, "email") :
			   type == UserAction.TYPE_BIND_PHONE ? bindDoInbackground(params, "phone") :
			   type == UserAction.TYPE_BIND_SINA ? bindDoInbackground(params, "weibo") :
			   type == UserAction.TYPE_USER_FIND_PWD ? doRequest("/REST/user/password", params.getObj(), new UserToken()) : null;
	}

	/**
	 * 绑定当前用户的账号，值为空字符串时解除绑定
	 */
	private FrameMessage bindDoInbackground(FrameMessage params, String dataType) {
		UserMessage item = new UserMessage();
		// The user name comes from the token stored by an earlier login, so the bind is made for
		// whoever is logged in.
		item.UserName = UserSetting.getInstance(getContext()).getUserToken().Name;
		item.DataType = dataType;
		// Concatenating with "" turns a null object into the text "null" and any other object into
		// its toString.
		item.Data = "" + params.getObj();
		return doRequest("/REST/user/bind", item, new UserToken());
	}

	/**
	 * A null body is sent as a GET, any other body as a JSON POST. Each port in AppConfig.URL_PORT
	 * is tried in order. A status code of 1001 maps to 4097 and stores a returned UserToken, but a
	 * password reset's, as the login; anything else maps to 4098. When no port answers, the given empty model is returned
	 * carrying RESULT_SERVER_ERROR and its message.
	 */
	private FrameMessage doRequest(String urlParam, Object body, BaseModel model) {
		FrameMessage retMsg = new FrameMessage();

		//依次请求服务器
		for (int i = 0; i < AppConfig.URL_PORT.length; i++) {
			String port = AppConfig.URL_PORT[i];
			HttpClientSyncTask task = new HttpClientSyncTask();

			HttpRequest request = new HttpRequest();
			if (body != null) {
				try {
					Gson g = new Gson();
					// If encoding fails, the body stays unset but the request still goes out as a
					// POST.
					request.setBody(g.toJson(body).getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				request.setMethod(enumHttpMethod.Post);
			} else {
				request.setMethod(enumHttpMethod.Get);
			}
			// The JSON content type is set on GETs as well.
			request.setContentType("application/json");
			request.setBaseUrl(AppConfig.URL_HOST + ":" + port + urlParam);

			HttpResult result = task.start(request, null);
			// Any reply that arrives is returned at once whatever its StatusCode, so an error
			// reply does not move on to the next port.
			if (result == null || task.getState() != HttpClientTask.STATE_OK) {
				continue;
			}

			//解析json
			String input = null;
			try {
				input = new String(result.getBody(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			// Parsing into model.getClass() means the passed model only chooses the response type.
			// Its own fields are used only when no port answers.
			BaseModel resultModel = gson.fromJson(input, model.getClass());

			//保存登录信息，找回密码不登录
			if (resultModel.StatusCode == APIStatus.RESULT_OK && resultModel instanceof UserToken && !urlParam.equals("/REST/user/password")) {
				UserSetting.getInstance(getContext()).setUserToken((UserToken) resultModel);
			}
			retMsg.setObj(resultModel);
			retMsg.setType(resultModel.StatusCode == APIStatus.RESULT_OK ? FrameDataController.RESULT_OK : FrameDataController.RESULT_ERROR);
			return retMsg;
		}

		//服务器无应答
		model.StatusCode = APIStatus.RESULT_SERVER_ERROR;
		model.StatusMessage = APIStatus.getMessageByCode(APIStatus.RESULT_SERVER_ERROR);
		retMsg.setObj(model);
		retMsg.setType(FrameDataController.RESULT_ERROR);
		return retMsg;
	}
}
