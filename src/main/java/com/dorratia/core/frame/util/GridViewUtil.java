package com.dorratia.core.frame.util;

import android.widget.GridView;

public class GridViewUtil {
	/**
	 * Zeroes fading edge, cache hint and background and makes the selector transparent.
	 */
	public static void setDefaultSetting(GridView listView) {
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(0);
		listView.setSelector(android.R.color.transparent);
	}
}
