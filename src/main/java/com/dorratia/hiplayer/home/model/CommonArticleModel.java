/*
 * Fields of an article entry for display, including styled name text held as an Android Spanned.
 */
package com.dorratia.hiplayer.home.model;

import android.text.Spanned;

import com.dorratia.core.frame.model.FrameModel;

import java.util.Date;

public class CommonArticleModel extends FrameModel {
	/**
	 * Sets the serialized form version for this class.
	 */
	private static final long serialVersionUID = -7864662590185818890L;
	public String UserName;
	public String Name;
	public String RemarkName;
	public int RemarkNum;
	public int LikeNum;
	public int SweatNum;
	public Date CreateTime;
	public Spanned NameSpanned;
}
