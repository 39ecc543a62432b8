/*
 * A static help page with a fixed title, an underlined address line and a button. Tapping the
 * button opens a web address through an ACTION_VIEW intent.
 */
package com.dorratia.hiplayer.my.controller;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

public class OptionHelpController extends FrameViewController {

	private TitleBackViewWrapper _titleHelp;
	private TextView mAddress;
	private View mBtnView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_my_help, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		_titleHelp = new TitleBackViewWrapper(this, view);
		_titleHelp.setTitle("\u5e2e\u52a9\u6587\u6863");
		mAddress = (TextView) view.findViewById(R.id.item_option_list_hlep_content_pay_address_id);
		// setFlags replaces the paint's whole flag set, so underline becomes the only flag.
		mAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		mBtnView = view.findViewById(R.id.item_option_list_help_pay_btnid);
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		// The controller itself is the click listener; onClick acts only when the view is
		// mBtnView.
		mBtnView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnView) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://www.company.example"));
			// ACTION_VIEW with a web URI is handled by whichever app accepts it. If none does,
			// startActivity throws ActivityNotFoundException.
			intent.setAction(Intent.ACTION_VIEW);
			getActivity().startActivity(intent);
		}
	}

}
