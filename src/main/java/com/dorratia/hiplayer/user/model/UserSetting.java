/*
 * Single shared holder that keeps the logged-in UserToken as JSON in ValueStorage under the key
 * "userToken". getInstance builds the instance on the first call from that call's Context, and
 * later Contexts are ignored. Login state comes from reading back and parsing that stored JSON.
 */
package com.dorratia.hiplayer.user.model;

import android.content.Context;

import com.google.gson.Gson;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.frame.util.ValueStorage;

public class UserSetting {
	private static UserSetting mInstance;
	private Context mContext;
	private ValueStorage mStorage;
	
	private UserSetting(Context context){
		this.mContext = context;
		if(mStorage == null){
			mStorage = new ValueStorage(getContext());
		}
		// The constructor stores itself in the static field, and getInstance returns that field.
		UserSetting.this.mInstance = this;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public static UserSetting getInstance(Context context){
		if(mInstance == null){
			new UserSetting(context);
		}
		return mInstance;
	}
	
	public boolean isLogin(){
		return getUserToken() == null ? false : true;
	}
	
	public void setUserToken(UserToken value){
		// A null token stores an empty string, which getUserToken reads as logged out.
		String json = "";
		if(value != null){
			Gson g = new Gson();
			json = g.toJson(value);
		}
		mStorage.putString("userToken", json);
	}
	
	public UserToken getUserToken(){
		String json = this.mStorage.getString("userToken", "");
		UserToken retToken = null;
		if(StringUtil.isNullOrEmptyOrSpace(json)){
			retToken = null;
		}else{
			Gson g = new Gson();
			retToken = g.fromJson(json, UserToken.class);
		}
		return retToken;
	}
}
