/*
 * Context-bound factory with no behavior of its own; onDestory does nothing.
 */
package com.dorratia.core.frame.util.factory;

import android.content.Context;

public class VolumeFactory extends FrameFactory {

	public VolumeFactory(Context context) {
		super(context);
	}

	@Override
	public void onDestory() {

	}
}
