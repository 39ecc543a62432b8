/*
 * Holds a Context for subclasses. destory clears it before calling onDestory, so getContext is
 * already null inside that hook.
 */
package com.dorratia.core.frame.util.factory;

import android.content.Context;

public abstract class FrameFactory {

	private Context mContext;

	public FrameFactory(Context context) {
		this.mContext = context;
	}

	protected Context getContext() {
		return mContext;
	}

	public final void destory() {
		mContext = null;
		onDestory();
	}

	public abstract void onDestory();

}
