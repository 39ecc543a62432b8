package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

/**
 * Feedback screen. Field references are taken in onFindViews. onInitViews sets the fixed title and
 * hides the right title button.
 */
public class OptionFeedbackController extends FrameViewController {

	private TitleBackViewWrapper mTitleWapper;

	private Button mBtnSubmit;
	private EditText mFeedback;
	private EditText mContact;
	private CheckBox mErrorId;
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_my_feedback, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		// The wrapper is created here so onInitViews can set the title on it.
		mTitleWapper = new TitleBackViewWrapper(this, view);
		mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
		mFeedback = (EditText) view.findViewById(R.id.et_feedback);
		mContact = (EditText) view.findViewById(R.id.et_contact_type);
		mErrorId = (CheckBox) view.findViewById(R.id.layout_my_feedback_error_id);
		mBtnSubmit.setOnClickListener(mListener);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		mTitleWapper.setTitle("\u53cd\u9988");
		mTitleWapper.setRightVisibility(View.GONE);
	}
	

}
