/*
 * Serves Fragments as ViewPager pages through one FragmentManager. Each round of adds, attaches
 * and detaches goes into a single transaction, and finishUpdate commits it. A page is found again
 * by a tag built from the container id and its position, so a page that was only detached is
 * reattached instead of being rebuilt by getItem. setPrimaryItem moves the menu and user-visible
 * hints to the current page only. Every fragment ever placed is remembered, so destory can remove
 * them all in one transaction when the owner goes away.
 */
package com.dorratia.core.frame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述: 以Fragment为页面的PagerAdapter，同support-v4的FragmentPagerAdapter，
 * <br>页面标签由makeFragmentName给出，destory移除本适配器放入的全部页面
 */
public abstract class FrameFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	/**
	 * The first instantiateItem or destroyItem of an update round opens this, and finishUpdate
	 * clears it, so all changes of one round share one commit.
	 */
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;
	/** 本适配器放入过的页面 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public FrameFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		String name = makeFragmentName(container.getId(), position);
		// A fragment found by tag was only detached earlier, so attaching it restores its view.
		// getItem runs only when no fragment has that tag.
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		// A reattached fragment is already listed, and this check keeps it from being listed
		// twice, which would make destory remove it twice.
		if (!mFragments.contains(fragment)) {
			mFragments.add(fragment);
		}
		// Every page starts hidden except the current one, so only the page that setPrimaryItem
		// picks shows its menu.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Detach keeps the fragment in the manager under its tag, so instantiateItem can find it
		// and reattach it later.
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss lets the round commit even after the host's state has been
			// saved.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * 页面在FragmentManager中的标签
	 */
	protected String makeFragmentName(int viewId, int position) {
		// For container id 7 and position 2 the tag is "android:switcher:7:2". Changing this
		// format loses track of fragments already added under the old tags.
		return "android:switcher:" + viewId + ":" + position;
	}

	/**
	 * Removes every page fragment this adapter put in. Runs while the parent is being popped, so
	 * the removal is committed without executing pending transactions.
	 */
	public void destory() {
		if (mFragments.isEmpty()) {
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mFragments) {
			transaction.remove(fragment);
		}
		// Clearing the list and the primary item lets the adapter start afresh if pages are
		// instantiated again.
		mFragments.clear();
		mCurrentPrimaryItem = null;
		transaction.commitAllowingStateLoss();
	}
}
