/*
 * A feedback form where the user enters text and an optional contact, and ticks a check box to
 * mark the entry as an error report. Submitting builds a UserMessage and hands it to a data
 * controller. onResult receives the reply, shows a toast, and closes the screen only on success.
 */
package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.frame.util.SystemUtil;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.dorratia.hiplayer.user.model.UserMessage;
import com.dorratia.hiplayer.user.model.UserMessagePackage;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class OptionFeedbackController extends FrameViewController {

	private TitleBackViewWrapper mTitleWapper;

	private Button mBtnSubmit;
	private EditText mFeedback;
	private EditText mContact;
	private CheckBox mErrorId;
	/**
	 * Feedback that is empty or only whitespace stops with a toast, and nothing is sent.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String feedback = mFeedback.getText().toString();
			if (StringUtil.isNullOrEmptyOrSpace(feedback)) {
				Toast.makeText(getActivity(), "\u53cd\u9988\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				return;
			}
			UserMessage userMessage = new UserMessage();
			// The sender is the logged-in user's token name, or the device IMEI when nobody is
			// logged in.
			if (UserSetting.getInstance(getActivity()).isLogin()) {
				userMessage.UserName = UserSetting.getInstance(getActivity()).getUserToken().Name;
			} else {
				userMessage.UserName = SystemUtil.getIMEI(getActivity());
			}
			// The check box picks the data type: "error" when ticked, "feedback" otherwise.
			userMessage.DataType = mErrorId.isChecked() ? "error" : "feedback";
			userMessage.Data = feedback;
			userMessage.DataArg = mContact.getText().toString();
			FrameMessage request = new FrameMessage();
			// The request type and data action both come from SubscribeAction; the reply arrives
			// through onResult.
			request.setType(SubscribeAction.KEY_SET_SUBSCRIBE);
			request.setObj(userMessage);
			startDataController(SubscribeAction.ACTION_DATA_HOME, request);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_my_feedback, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		mTitleWapper = new TitleBackViewWrapper(this, view);
		mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
		mFeedback = (EditText) view.findViewById(R.id.et_feedback);
		mContact = (EditText) view.findViewById(R.id.et_contact_type);
		mErrorId = (CheckBox) view.findViewById(R.id.layout_my_feedback_error_id);
		// The submit listener is attached here rather than in onRegisterViews.
		mBtnSubmit.setOnClickListener(mListener);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		mTitleWapper.setTitle("\u53cd\u9988");
		mTitleWapper.setRightVisibility(View.GONE);
	}

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		// Assumes the result object is a UserMessagePackage; any other object throws
		// ClassCastException. On failure the screen stays open with the text kept, so the user can
		// submit again.
		if (((UserMessagePackage) result.getObj()).StatusCode == APIStatus.RESULT_OK) {
			Toast.makeText(getActivity(), "\u53cd\u9988\u6210\u529f", Toast.LENGTH_SHORT).show();
			popBackStack();
		} else {
			Toast.makeText(getActivity(), "\u53cd\u9988\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}
	

}
