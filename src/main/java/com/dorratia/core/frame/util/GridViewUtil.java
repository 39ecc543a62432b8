/*
 * Turns off a GridView's fading edges, cache color hint, background and selector highlight.
 */
package com.dorratia.core.frame.util;

import android.widget.GridView;

public class GridViewUtil {
	public static void setDefaultSetting(GridView gridView) {
		gridView.setFadingEdgeLength(0);
		gridView.setCacheColorHint(0);
		gridView.setBackgroundColor(0);
		gridView.setSelector(android.R.color.transparent);
	}
}
