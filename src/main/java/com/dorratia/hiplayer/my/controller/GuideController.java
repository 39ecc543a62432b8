/*
 * Shows a swipeable guide of four pages with a row of indicator dots, one dot per page except the
 * last. onFindViews binds the pager and the dot row. onInitViews then builds the pages before the
 * dots, because initPosition sizes the dot row from the adapter that initGuide creates.
 * onRegisterViews attaches the page listener, which moves the focused dot as pages are selected.
 * Selecting the final transparent page pops this controller, clears the full-screen window flag
 * and marks the frame state as loaded.
 */
package com.dorratia.hiplayer.my.controller;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorratia.core.frame.FrameManager;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.SystemUtil;
import com.dorratia.hiplayer.my.adapter.GuideAdapter;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class GuideController extends FrameViewController{
	private ViewPager mViewPager;
	private LinearLayout mPagerHeader;
	private GuideAdapter mGuideAdapter;
	/**
	 * Shares mGuideAdapter and mPagerHeader with the init methods and expects the header to hold
	 * getCount()-1 image children, one per page except the last.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("DEBUG", "onPageScrollStateChanged:"+state);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			Log.d("DEBUG", "onPageSelected:"+position);
			// With the four pages built in initGuide the count is 4, so selecting index 3 ends the
			// guide and indexes 0 to 2 only update dots.
			if (position == mGuideAdapter.getCount()-1) {
				// The last (transparent) page closes the guide and leaves full screen
				popBackStack();
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				FrameManager.setFrameState(FrameManager.FRAME_STATE_LOADED);  
			} else {
				((ImageView)mPagerHeader.getChildAt(position)).setImageResource(R.drawable.bg_position_focus);
				
				// Only the neighbours of the selected dot are reset to unfocused. Index 0 has no
				// left dot, and index count-2 (2 of 4) is the last dot, with no right one. For
				// example, selecting position 1 focuses dot 1 and resets dots 0 and 2.
				if (position == 0) {
					((ImageView)mPagerHeader.getChildAt(position+1)).setImageResource(R.drawable.bg_position_unfocus);
				} else if (position == mGuideAdapter.getCount() - 2) {
					((ImageView)mPagerHeader.getChildAt(position-1)).setImageResource(R.drawable.bg_position_unfocus);
				} else {
					((ImageView)mPagerHeader.getChildAt(position+1)).setImageResource(R.drawable.bg_position_unfocus);
					((ImageView)mPagerHeader.getChildAt(position-1)).setImageResource(R.drawable.bg_position_unfocus);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		View view = inflater.inflate(R.layout.layout_guide, null);
		
		return view;
	}
	
	@Override
	protected void onFindViews(View view, FrameMessage savedInstanceState) {
		mViewPager = (ViewPager)view.findViewById(R.id.layout_guide_viewpager_id);
		mPagerHeader = (LinearLayout)view.findViewById(R.id.layout_guide_page_id);
	}

	@Override
	protected void onInitViews(View view, FrameMessage savedInstanceState) {
		initGuide();
		initPosition();
	}
	/**
	 * Three image pages get a light background; the fourth has no image and a transparent
	 * background, and reaching it is what closes the guide.
	 */
	private void initGuide() {
		List<View> guideViewList = new LinkedList<View>();
		
		ImageView img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.guide1);
		img.setBackgroundResource(android.R.color.background_light);
		img.setClickable(true);
		guideViewList.add(img);
		
		img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.guide2);
		img.setBackgroundResource(android.R.color.background_light);
		img.setClickable(true);
		guideViewList.add(img);
		
		img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.guide3);
		img.setBackgroundResource(android.R.color.background_light);
		img.setClickable(true);
		guideViewList.add(img);
		
		img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setBackgroundResource(android.R.color.transparent);
		img.setClickable(true);
		guideViewList.add(img);
		
		// The pager shows these views in list order, so the transparent page must stay last for
		// the close check in onPageSelected.
		mGuideAdapter = new GuideAdapter(guideViewList);
		mViewPager.setAdapter(mGuideAdapter);
		mGuideAdapter.notifyDataSetChanged();
	}
	
	private void initPosition() {
		// No indicator for the last, transparent page
		int count = mGuideAdapter.getCount() - 1;
		// Dot 0 starts focused to match the pager's first page; every other dot starts unfocused.
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getActivity());
			if (i == 0) {
				image.setImageResource(R.drawable.bg_position_focus);
			} else {
				image.setImageResource(R.drawable.bg_position_unfocus);
			}
			image.setClickable(true);
			
			// SystemUtil.toPixel converts 5 to pixels, and that value is used as the margin on all
			// four sides of each dot.
			int dis = SystemUtil.toPixel(5f, getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(dis, dis, dis, dis);
			image.setAdjustViewBounds(true);
			image.setBackgroundResource(android.R.color.transparent);
			mPagerHeader.addView(image, param);
		}
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage savedInstanceState) {
		// The listener reads mGuideAdapter, which initGuide sets during onInitViews.
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}
}
