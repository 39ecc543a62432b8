/*
 * Lists the numeric result codes the server can return and turns any code into a readable Chinese
 * message. The message has the numeric code appended in parentheses.
 */
package com.dorratia.hiplayer.framework;

/**
 * 服务器状态
 */
public class APIStatus {
	public static final int RESULT_UNKOWN = 1000;
	public static final int RESULT_OK = 1001;
	public static final int RESULT_NAME_INVALIDATE = 1002;
	public static final int RESULT_EXSITS = 1003;
	public static final int RESULT_HEADER_ERROR = 1004;
	public static final int RESULT_BODY_ERROR = 1005;
	public static final int RESULT_USER_NAME_ERROR = 1006;
	public static final int RESULT_USER_PASSWORD_ERROR = 1007;
	public static final int RESULT_DATABASE_ERROR = 1008;
	public static final int RESULT_SERVER_ERROR = 1009;
	public static final int RESULT_REQUEST_PARA_ERROR = 1010;
	public static final int RESULT_VALIDATE_CODE_ERROR = 1011;
	
	
	/**
	 * Builds the text from the matched case plus the code. For example, 1003 gives "已经存在(1003)".
	 * RESULT_UNKOWN (1000) has no case of its own, so it falls to the default just like an
	 * unlisted value such as 42, which gives "未知错误(42)".
	 */
	public static String getMessageByCode(int code) {
		String message;
		switch (code) {
		case RESULT_OK:
			message =  "成功";
			break;
		case RESULT_NAME_INVALIDATE:
			message =  "名称无效";
			break;
		case RESULT_EXSITS:
			message =  "已经存在";
			break;
		case RESULT_HEADER_ERROR:
			message =  "协议头出错";
			break;
		case RESULT_BODY_ERROR:
			message =  "协议体出错";
			break;
		case RESULT_USER_NAME_ERROR:
			message =  "用户名出错";
			break;
		case RESULT_USER_PASSWORD_ERROR:
			message =  "密码出错";
			break;
		case RESULT_DATABASE_ERROR:
			message =  "数据库出错";
			break;
		case RESULT_SERVER_ERROR:
			message =  "服务器出错";
			break;
		case RESULT_VALIDATE_CODE_ERROR:
			message =  "验证码出错";
			break;
		case RESULT_REQUEST_PARA_ERROR:
			message =  "请求参数错误";
			break;
		default:
			message =  "未知错误";
		}
		return message + "(" + code + ")";
	}

}
