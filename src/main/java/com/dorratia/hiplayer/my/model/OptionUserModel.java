/*
 * User row node with an info text and a right drawable id. OptionManager creates it without
 * setting either, so they start as null and 0.
 */
package com.dorratia.hiplayer.my.model;

public class OptionUserModel extends BaseOptionModel {

	private static final long serialVersionUID = -898861486862115198L;
	
	private String mInfo;
	private int mRightResId;
	
	public OptionUserModel() {
		
	}
	
	public String getInfo() {
		return mInfo;
	}
	public void setInfo(String info) {
		mInfo = info;
	}
	public int getRightResId() {
		return mRightResId;
	}
	public void setRightResId(int resId) {
		mRightResId = resId;
	}	
	
}
