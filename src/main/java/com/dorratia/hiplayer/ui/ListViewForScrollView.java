/*
 * A ListView that measures every row, so a ScrollView around it scrolls the whole list instead of
 * the list scrolling itself.
 */
package com.dorratia.hiplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <br>功能简述: 放在ScrollView里的ListView，量出全部行的高度
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. AT_MOST with that size lets the list report the full height of all
		// its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
