/*
 * Option row with an info text and left and right drawable resource ids. Ids never set stay 0 and
 * info stays null, as happens with several rows that OptionManager builds.
 */
package com.dorratia.hiplayer.my.model;

public class OptionMessageModel extends BaseOptionModel {

	private static final long serialVersionUID = -898861486862115198L;
	
	private String mInfo;
	private int mRightResId;
	private int mLeftResId;
	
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
	public int getLeftResId() {
		return mLeftResId;
	}
	public void setLeftResId(int resId) {
		mLeftResId = resId;
	}
}
