/*
 * Runs the registration screen. The send-code button checks the account as a phone number, starts
 * a countdown on itself through a Handler and requests a code. Submit sends account, hashed
 * password, code and nickname once all four are non-blank. The countdown state in mCurrentIndex
 * and mCodeDefaultName is shared between requestCheckCode and the Handler. onResult routes code
 * replies to dealRequestCode and registration replies to dealRequestRegister, and a successful
 * registration closes the screen.
 */
package com.dorratia.hiplayer.user.controller;

import android.os.Handler;
import android.os.Message;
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
import com.dorratia.hiplayer.user.model.UserRegister;
import com.dorratia.hiplayer.user.model.UserRegisterCode;
import com.dorratia.hiplayer.user.model.UserToken;
import com.dorratia.hiplayer.util.VerifyUtil;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class UserRegisterController extends FrameViewController {

	private TitleBackViewWrapper _mTitleView;
	private EditText _userNameView;
	private EditText _pswView;
	private EditText _userNickView;
	private EditText _codeView;
	private Button _submitView;
	private Button _sendCodeView;
	
	/**
	 * Message id for the countdown ticks, taken from createSerialId once for the class and shared
	 * by every instance.
	 */
	private static final int TYPE_UPDATE_TIME = createSerialId();
	private String mCodeDefaultName;
	/**
	 * Seconds already counted in the current countdown, from 0 to 60. It returns to 0 only when
	 * the Handler completes a full run.
	 */
	private int mCurrentIndex = 0;
	private UserRegisterCode mRequestCode;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_user_register, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		_mTitleView = new TitleBackViewWrapper(this, view);
		_userNameView = (EditText) view
				.findViewById(R.id.layout_register_username_id);
		_userNickView = (EditText) view.findViewById(R.id.layout_register_nick_id);
		_pswView = (EditText) view.findViewById(R.id.layout_register_psw_id);
		_codeView = (EditText) view.findViewById(R.id.layout_register_checkcode_id);
		_submitView = (Button) view.findViewById(R.id.layout_register_submit_id);
		_sendCodeView = (Button) view.findViewById(R.id.layout_register_sendcode_id);
	}
	
	@Override
	protected void onInitViews(View view, FrameMessage message) {
		_mTitleView.setTitle("用户注册");
		_mTitleView.setRightVisibility(View.GONE);
	}
	
	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		_submitView.setOnClickListener(this);
		_sendCodeView.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == _submitView){
			registerUser();
		}
		else if(v == _sendCodeView){
			requestCheckCode();
		}
	}
	
	private void registerUser() {
		// Every field is read and the password hashed before any check runs. The checks stop at
		// the first empty field, in the order name, password, code, nickname.
		UserRegister item = new UserRegister();
		item.Name = _userNameView.getText().toString();
		item.Password=MD5Util.get32MD5(_pswView.getText().toString());
		item.Code=_codeView.getText().toString();
		item.DisplayName=_userNickView.getText().toString();
		
		if(StringUtil.isNullOrEmptyOrSpace(item.Name)){
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// the hash of an empty password is not empty, so check the raw input
		if(StringUtil.isNullOrEmptyOrSpace(_pswView.getText().toString())){
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isNullOrEmptyOrSpace(item.Code)){
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isNullOrEmptyOrSpace(item.DisplayName)){
			Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		FrameMessage msg = new FrameMessage();
		msg.setType(UserAction.TYPE_USER_REGISTER);
		msg.setObj(item);
		startDataController(UserAction.ACTION_DATA_USER, msg);
	}
	
	private void requestCheckCode(){
		String phone = _userNameView.getText().toString();
		if(!VerifyUtil.isPhone(phone)){
			Toast.makeText(getActivity(), "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// The label is saved so the Handler can restore it. Disabling the button right away
			// stops this branch from running again mid-count and overwriting the saved label with
			// countdown text.
			mCodeDefaultName = _sendCodeView.getText().toString();
			_sendCodeView.setEnabled(false);
			_sendCodeView.setText((60 - mCurrentIndex) + "秒");
			// Trace: the button shows 60秒 now, and each tick adds one to the count and shows 59秒,
			// 58秒 and so on down to 0秒. The tick after that, about 61 seconds in, sees 60,
			// re-enables the button and resets the count.
			mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_TIME, 1000);
			FrameMessage msg = new FrameMessage();
			msg.setType(UserAction.TYPE_USER_REQUEST_CODE);
			msg.setObj(phone);
			startDataController(UserAction.ACTION_DATA_USER, msg);
		}
	}
	
	// counts the resend button down once per second, then restores it
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// After destruction the tick returns without rescheduling, which ends the loop without
			// touching the views.
			if(!isDestoryed()){
				if(mCurrentIndex == 60){
					_sendCodeView.setEnabled(true);
					_sendCodeView.setText(mCodeDefaultName);
					mCurrentIndex = 0;
				}else{
					mCurrentIndex += 1;
					_sendCodeView.setText((60 - mCurrentIndex) + "秒");
					sendEmptyMessageDelayed(TYPE_UPDATE_TIME, 1000);
				}
			}
		}
	};

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		if(isDestoryed())
			return;
		// Each reply is matched to its own request type before its object is cast.
		if(request.getType() == UserAction.TYPE_USER_REQUEST_CODE){
			dealRequestCode((UserRegisterCode) result.getObj());
		}
		if(request.getType() == UserAction.TYPE_USER_REGISTER){
			dealRequestRegister((UserToken) result.getObj());
		}
	}

	private void dealRequestRegister(UserToken obj) {
		if(obj.StatusCode == APIStatus.RESULT_OK){
			Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
			popBackStack();
		}
		else{
			Toast.makeText(getActivity(), "注册失败："+ obj.StatusMessage, Toast.LENGTH_SHORT).show();
		}
	}

	private void dealRequestCode(UserRegisterCode item) {
		mRequestCode = item;
		int statusCode = mRequestCode.StatusCode;
	}
}
