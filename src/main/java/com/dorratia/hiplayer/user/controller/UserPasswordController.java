/*
 * Runs a two-step password recovery that shares the bound-account field. The send-code button
 * checks that field as a phone number and asks the user data controller for a code. Submit then
 * checks the code and the two new-password entries, and sends the account, code and hashed
 * password as a find-password request. Only the find-password reply is handled: success shows a
 * toast and leaves the screen, and failure shows the returned status message.
 */
package com.dorratia.hiplayer.user.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.MD5Util;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.ui.CheckCodeButton;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserRegister;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.util.VerifyUtil;
import com.cyrarel.en.R;

public class UserPasswordController extends FrameViewController {
	
	private EditText mUserBind = null;
	private EditText mCheckCode = null;
	private EditText mNewPwd = null;
	private EditText mConfirmPwd = null;
	private CheckCodeButton mCheckCodeBtn = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_user_password, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up here after super.onViewCreated, and the click listeners are attached
		// in the same pass, so onClick can't fire while these fields are still null.
		mUserBind = (EditText) view.findViewById(R.id.layout_password_user_bind_id);
		mCheckCode = (EditText) view.findViewById(R.id.layout_password_checkcode_id);
		mNewPwd = (EditText) view.findViewById(R.id.layout_password_newpwd_id);
		mConfirmPwd = (EditText) view.findViewById(R.id.layout_password_confirm_pwd_id);
		mCheckCodeBtn = (CheckCodeButton) view.findViewById(R.id.layout_password_sendcode_id);
		mCheckCodeBtn.setOnClickListener(this);
		mCheckCodeBtn.setController(this);
		view.findViewById(R.id.layout_password_submit_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatch is by view id, so only the submit and send-code ids act. super.onClick still
		// runs first for every click.
		switch(v.getId()){
		case R.id.layout_password_submit_id:
			requestFindPwd();
			break;
		case R.id.layout_password_sendcode_id:
			requestCheckCode();
			break;
		}
	}
	
	private void requestFindPwd() {
		
		String checkCode = mCheckCode.getText().toString();
		String newPwd = mNewPwd.getText().toString();
		String confirmPwd = mConfirmPwd.getText().toString();
		if(StringUtil.isNullOrEmptyOrSpace(checkCode)){
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isNullOrEmptyOrSpace(newPwd)){
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is exact, so "abc" against "abc " fails, and a stray trailing space in
		// either field rejects the request.
		if(!newPwd.equals(confirmPwd)){
			Toast.makeText(getActivity(), "两次输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		UserRegister item = new UserRegister();
		// Reuses the UserRegister model with only Name, Code and Password filled. The account is
		// read at submit time, so any edit made after the code was sent is what goes out.
		item.Name = mUserBind.getText().toString();
		item.Code = checkCode;
		item.Password = MD5Util.get32MD5(newPwd);
		FrameMessage msg = new FrameMessage();
		msg.setType(UserAction.TYPE_USER_FIND_PWD);
		msg.setObj(item);
		startDataController(UserAction.ACTION_DATA_USER, msg);
	}
	
	private void requestCheckCode(){
		String phone = mUserBind.getText().toString();
		if(!VerifyUtil.isPhone(phone)){
			Toast.makeText(getActivity(), "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// afterClick runs only once the number has passed the check, and it runs before the
			// request is started, so an invalid number leaves the button untouched.
			mCheckCodeBtn.afterClick();
			FrameMessage msg = new FrameMessage();
			msg.setType(UserAction.TYPE_USER_REQUEST_CODE);
			// The message carries the plain phone string, not a model object.
			msg.setObj(phone);
			startDataController(UserAction.ACTION_DATA_USER, msg);
		}
	}

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		if(isDestoryed())
			return;
		// Replies to code requests also reach this method but fall through untouched.
		if(request.getType() == UserAction.TYPE_USER_FIND_PWD){
			UserToken obj = (UserToken) result.getObj();
			if(obj.StatusCode == APIStatus.RESULT_OK){
				Toast.makeText(getActivity(), "找回密码成功", Toast.LENGTH_SHORT).show();
				popBackStack();
			}
			else{
				Toast.makeText(getActivity(), "找回密码失败："+ obj.StatusMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
