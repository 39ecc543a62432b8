/*
 * Maps a type constant to a new factory bound to the Context. Only TYPE_LIGHT builds one; any
 * other value, TYPE_VOLUME included, returns null.
 */
package com.dorratia.core.frame.util.factory;

import android.content.Context;

public class FactoryManager {

	public static final int TYPE_LIGHT = 1;
	public static final int TYPE_VOLUME = 2;

	public static FrameFactory createFactory(Context context, int type) {
		FrameFactory factory = null;
		switch (type) {
		case TYPE_LIGHT:
			factory = new LightFactory(context);
			break;
		}
		return factory;
	}
}
