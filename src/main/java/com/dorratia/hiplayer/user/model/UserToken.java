/*
 * Logged-in user record, parsed from the JSON that UserSetting stores. It holds the account name,
 * id, display name, password and an int token, along with contact details and linked accounts from
 * four other services, each a ThirdUser.
 */
package com.dorratia.hiplayer.user.model;

public class UserToken extends BaseModel{
	private static final long serialVersionUID = 6039580288768950264L;
	
	/**
	 * Email, phone and the four linked accounts are private and have no setters, so only Gson
	 * parsing fills them; each stays null when the JSON lacks it.
	 */
	private String Email;//用户的邮件
	
	private String Phone;//用户的手机号码
	
	private ThirdUser BaiduUser;
	
	private ThirdUser QQUser;
	
	private ThirdUser WeiboUser;
	
	private ThirdUser WeixinUser;
	
	public String Name;//登录用户名
	
	public int Id;//用户表的Id
	
	public String DisplayName;//用户的昵称
	
	public String Password;//用户登录密码
	
	public int Token;//用户登录使用的Token
	
	/**
	 * Getters for the status fields inherited from BaseModel.
	 */
	public int getStatusCode() {
		return StatusCode;
	}

	public String getStatusMessage() {
		return StatusMessage;
	}

	public int getVersionCode() {
		return VersionCode;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public String getEmail() {
		return Email;
	}

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public int getToken() {
		return Token;
	}

	public ThirdUser getBaiduUser() {
		return BaiduUser;
	}

	public ThirdUser getQQUser() {
		return QQUser;
	}

	public ThirdUser getWeiboUser() {
		return WeiboUser;
	}

	public ThirdUser getWeixinUser() {
		return WeixinUser;
	}
}
