/*
 * Passes the given list of page Views to FramePagerAdapter and adds nothing of its own.
 */
package com.dorratia.hiplayer.my.adapter;

import android.view.View;

import com.dorratia.core.frame.adapter.FramePagerAdapter;

import java.util.List;

/**
 * <br>功能简述: 引导页的PagerAdapter，页面即给定的View
 */
public class GuideAdapter extends FramePagerAdapter {

	public GuideAdapter(List<View> list) {
		super(list);
	}
}
