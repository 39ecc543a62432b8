/*
 * Shows the splash layout only; no views are bound and no listeners are set.
 */
package com.dorratia.hiplayer.my.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.cyrarel.en.R;

public class SplashController extends FrameViewController{
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		View view = inflater.inflate(R.layout.layout_splash, null);
		
		return view;
	}
}
