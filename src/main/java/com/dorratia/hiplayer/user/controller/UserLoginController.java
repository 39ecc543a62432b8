/*
 * Runs the login screen. It checks locally that the account looks like a phone number and the
 * password is not blank, then sends a login message with the hashed password to the user data
 * controller. The reply arrives in onResult: success closes the screen and failure shows the
 * returned status message. The register button opens the registration screen, and any reported
 * controller destruction closes this screen too if the stored settings already show a login.
 */
package com.dorratia.hiplayer.user.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.MD5Util;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserLogin;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.util.VerifyUtil;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class UserLoginController extends FrameViewController {

	private TitleBackViewWrapper _mTitleView;
	private EditText _userNameView;
	private EditText _pswView;
	private Button _submitView;
	private Button _registerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_user_login, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		// onInitViews and onRegisterViews read the fields assigned here, so they would hit null
		// references if they ran before this method.
		_mTitleView = new TitleBackViewWrapper(this, view);
		_userNameView = (EditText) view
				.findViewById(R.id.layout_login_username_id);
		_pswView = (EditText) view.findViewById(R.id.layout_login_psw_id);
		_submitView = (Button) view.findViewById(R.id.layout_login_submit_id);
		_registerView = (Button) view
				.findViewById(R.id.layout_login_register_id);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		_mTitleView.setTitle("用户登录");
		_mTitleView.setRightVisibility(View.GONE);
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		_submitView.setOnClickListener(this);
		_registerView.setOnClickListener(this);
	}

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		// Replies can arrive after the screen is gone, and they are dropped then rather than
		// showing a toast or popping the stack.
		if (isDestoryed())
			return;
		if (request.getType() == UserAction.TYPE_USER_LOGIN) {
			// Only the login reply is cast to UserToken, and replies of any other type are
			// ignored.
			dealRequestLogin((UserToken) result.getObj());
		}
	}

	private void dealRequestLogin(UserToken obj) {
		if(obj.StatusCode == APIStatus.RESULT_OK){
			Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
			popBackStack();
		}
		else{
			Toast.makeText(getActivity(), "登录失败："+ obj.StatusMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onViewControllerDestory(FrameViewController controller) {
		// Each destruction reported here triggers a check of the stored login state, so a login
		// that finished on another screen doesn't leave this one showing.
		if(UserSetting.getInstance(getActivity()).isLogin()){
			popBackStack();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == _submitView) {
			String name = _userNameView.getText().toString();
			String password = _pswView.getText().toString();
			// The checks stop at the first failure, so a malformed account hides the
			// empty-password message.
			if(!VerifyUtil.isPhone(name)){
				Toast.makeText(getActivity(), "账号格式不对！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtil.isNullOrEmptyOrSpace(password)){
				Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			UserLogin obj=new UserLogin();
			obj.Name = name;
			// Only the value from MD5Util.get32MD5 goes into the message, and the raw password
			// stays in the field.
			obj.Password = MD5Util.get32MD5(password);
			FrameMessage para = new FrameMessage();
			para.setType(UserAction.TYPE_USER_LOGIN);
			para.setObj(obj);
			startDataController(UserAction.ACTION_DATA_USER, para);
		}
		if (v == _registerView) {
			FrameMessage para = new FrameMessage();
			startController(UserAction.ACTION_REGISTER, para);
		}
	}
}
