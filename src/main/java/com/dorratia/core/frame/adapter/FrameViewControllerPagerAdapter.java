/*
 * Feeds a ViewPager with fragments described by a list of models: the pager asks for the count,
 * then for each position getItem turns that model's ControllerId and Params into a fragment
 * through FrameAction, and makeFragmentName names each page from the same model.
 */
package com.dorratia.core.frame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dorratia.core.frame.FrameAction;

import java.util.List;

public class FrameViewControllerPagerAdapter extends FrameFragmentPagerAdapter {

	/**
	 * Held by reference, not copied, and it must be non-null before the pager first asks for the
	 * count.
	 */
	private List<FrameViewControllerPagerModel> mList = null;

	public FrameViewControllerPagerAdapter(FragmentManager fm,
			List<FrameViewControllerPagerModel> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("DEBUG", "Fragment Create Id " + position);
		FrameViewControllerPagerModel item = mList.get(position);
		return FrameAction.createControllerFromId(item.ControllerId,
				item.Params);
	}

	public FrameViewControllerPagerModel getItemByPosition(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	protected String makeFragmentName(int viewId, int position) {
		FrameViewControllerPagerModel item = mList.get(position);
		return new StringBuilder().append(item.ControllerId).append("_")
				.append(position).toString();
	}

	public class SimpleOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}
}
