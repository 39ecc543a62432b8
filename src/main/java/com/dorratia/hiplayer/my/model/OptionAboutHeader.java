/*
 * Serializable option row model with two get/set pairs and no logic. The fixed serialVersionUID
 * keeps stored instances readable as long as the fields stay compatible.
 */
package com.dorratia.hiplayer.my.model;

/**
 * Header of the about page: an icon resource id and the version name beside the inherited name.
 */
public class OptionAboutHeader extends BaseOptionModel {

	private static final long serialVersionUID = -3207519624470186241L;

	private int mResId;
	private String mVersionName;

	public int getResId() {
		return mResId;
	}
	public void setResId(int resId) {
		mResId = resId;
	}
	public String getVersionName() {
		return mVersionName;
	}
	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}
}
