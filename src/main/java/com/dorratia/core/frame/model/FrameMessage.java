/*
 * Carries a message between controllers: an int type, a code and text argument, two int and two
 * string slots, an untyped object and tag, the sending controller, and a Bundle of extra
 * arguments. Every field is a plain get/set pair except the Bundle, which only has a getter and is
 * created on first access.
 */
package com.dorratia.core.frame.model;

import android.os.Bundle;

import com.dorratia.core.frame.FrameViewController;

import java.io.Serializable;

public class FrameMessage implements Serializable {

	private static final long serialVersionUID = -5250003075374797051L;

	/**
	 * A message built without setType reports type -1.
	 */
	private int mType = -1;

	private int mArgCode;

	private String mArgMessage;

	private Bundle mArgs;
	private Object mObj;
	private Object mTag;
	private FrameViewController mSrcItem;

	private int mArg1;

	private int mArg2;

	private String mArg3;
	private String mArg4;

	public void setSrcItem(FrameViewController item) {
		this.mSrcItem = item;
	}

	public FrameViewController getSrcItem() {
		return this.mSrcItem;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return this.mType;
	}

	public int getArgCode() {
		return mArgCode;
	}

	public void setArgCode(int code) {
		this.mArgCode = code;
	}

	public String getArgMessage() {
		return mArgMessage;
	}

	public void setArgMessage(String msg) {
		this.mArgMessage = msg;
	}

	public void setObj(Object obj)
	{
		this.mObj = obj;
	}

	public Object getObj()
	{
		return this.mObj;
	}

	/**
	 * Never returns null: the first call stores an empty Bundle and later calls return that same
	 * instance, so callers fill it in place.
	 */
	public Bundle getArgs() {
		if (this.mArgs == null) {
			this.mArgs = new Bundle();
		}
		return this.mArgs;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public Object getTag() {
		return this.mTag;
	}

	public int getArg1() {
		return this.mArg1;
	}

	public int getArg2() {
		return this.mArg2;
	}

	public String getArg3() {
		return this.mArg3;
	}

	public String getArg4() {
		return this.mArg4;
	}

	public void setArg1(int value) {
		this.mArg1 = value;
	}

	public void setArg2(int value) {
		this.mArg2 = value;
	}

	public void setArg3(String value) {
		this.mArg3 = value;
	}

	public void setArg4(String value) {
		this.mArg4 = value;
	}
}
