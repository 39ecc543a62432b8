/*
 * Records where each touch went down and, from that down event on, asks the parent not to
 * intercept. Once the gesture turns mostly vertical beyond the touch slop, it hands the gesture
 * back to the parent. onTouchEvent measures the up event against the point recorded in
 * dispatchTouchEvent and fires the single-touch listener when the finger stayed within the slop.
 */
package com.dorratia.hiplayer.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * <br>功能简述: 列表行内的轮播ViewPager
 * <br>按住时请父视图不要拦截，横向拖动只移动轮播，纵向拖动交给列表；轻点（几乎不动）且没有子视图接手时回调onSingleTouch。
 * <br>轮播图片自带点击监听，点在图片上的轻点由图片处理，不再回调，所以一次轻点只打开一次
 */
public class ChildViewPager extends ViewPager {

	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public ChildViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With a slop of 8, a move of dy 20 and dx 5 releases the parent. A move of dy 20 and dx
		// 30 keeps the gesture in the pager.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 按下时请父视图不要拦截
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - mDownY) > mTouchSlop
				&& Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
			// 以纵向为主的拖动交还父视图，列表滚动或下拉刷新
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Sees only the touches no page view consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A release 3 pixels from the down point, with a slop of 8, counts as a tap. A release 8
		// or more pixels away on either axis does not.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - mDownX) < mTouchSlop
				&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			onSingleTouch();
		}
		// The super call runs after a tap too, so the pager still handles the full gesture.
		return super.onTouchEvent(ev);
	}

	private void onSingleTouch() {
		if (mOnSingleTouchListener != null) {
			mOnSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		mOnSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
