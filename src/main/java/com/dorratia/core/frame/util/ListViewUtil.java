/*
 * Removes a ListView's fading edges, background, cache hint and selector highlight; divider false
 * also drops divider spacing.
 */
package com.dorratia.core.frame.util;

import android.widget.ListView;

public class ListViewUtil {
	public static void setDefaultSetting(ListView listView, boolean divider) {
		listView.setFadingEdgeLength(0);
		if (!divider) {
			listView.setDividerHeight(0);
		}
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(0);
		listView.setSelector(android.R.color.transparent);
	}
}
