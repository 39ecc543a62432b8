/*
 * Holds an int id, an enabled flag and an untyped tag for a serializable model object.
 */
package com.dorratia.core.frame.model;

import java.io.Serializable;

public class FrameModel implements Serializable {

	private static final long serialVersionUID = 7809040536760514402L;
	private int mId;
	/**
	 * New models start enabled until setEnabled(false) is called.
	 */
	private boolean mIsEnabled = true;
	private Object mTag;

	public void setId(int intId) {
		this.mId = intId;
	}

	public int getId() {
		return this.mId;
	}

	public void setEnabled(boolean isEnabled) {
		this.mIsEnabled = isEnabled;
	}

	public boolean isEnabled() {
		return this.mIsEnabled;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public Object getTag() {
		return this.mTag;
	}
}
