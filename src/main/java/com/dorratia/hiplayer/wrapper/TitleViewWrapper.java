/*
 * Wraps a title bar made of a left button, a centre title and a right button, and sends their
 * clicks to an optional OnTitleClickListener. onFindViews looks up all the views from the root
 * layout, and every setter, show and hide uses those fields, so they only work after it has run.
 * onRegisterViews makes this wrapper the click handler for the centre text and the two side
 * containers, and onClick then routes each click. Each side shows either text or an icon: setting
 * one hides the other. A left click pops the parent's back stack unless the listener returns true.
 */
package com.dorratia.hiplayer.wrapper;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.FrameViewWrapper;
import com.cyrarel.en.R;

public abstract class TitleViewWrapper extends FrameViewWrapper {

	protected LayoutInflater mInflater;

	public TitleViewWrapper(FrameViewController parent, View layout) {
		super(parent, layout);
	}

	@Override
	protected void onFindViews() {
		// Built from the wrapper's context and handed out through getInflater.
		mInflater = LayoutInflater.from(getContext());

		// Clicks are registered on the side containers, not on the text and image inside them, so
		// either variant of a side reports the same view to onClick.
		mParentView = getRootView().findViewById(R.id.layout_title_parent_id);
		mLeftParentView = (FrameLayout) getRootView().findViewById(R.id.layout_header_left_btn_parent_id);
		mRightParentView = (FrameLayout) getRootView().findViewById(R.id.layout_header_right_btn_parent_id);
		mCenterParentView = (FrameLayout) getRootView().findViewById(R.id.layout_title_center_parent_id);

		mLeftView = (TextView) getRootView().findViewById(R.id.layout_header_left_btn_id);
		mCenterView = (TextView) getRootView().findViewById(R.id.layout_header_center_text_id);
		mRightView = (TextView) getRootView().findViewById(R.id.layout_header_right_btn_id);
		mLeftImageView = (ImageView) getRootView().findViewById(R.id.layout_header_left_image_id);
		mRightImageView = (ImageView) getRootView().findViewById(R.id.layout_header_right_image_id);

	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public void show() {
		mParentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE also frees the bar's space in the layout, where INVISIBLE would keep it.
		mParentView.setVisibility(View.GONE);
	}

	@Override
	protected void onRegisterViews() {
		mCenterView.setOnClickListener(this);
		mLeftParentView.setOnClickListener(this);
		mRightParentView.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mCenterView.setText(title);
	}

	/**
	 * Switches the left side to text mode by hiding the icon; the background is cleared to
	 * transparent.
	 */
	public void setLeft(String name) {
		mLeftView.setText(name);
		mLeftView.setBackgroundColor(Color.TRANSPARENT);
		mLeftImageView.setVisibility(View.GONE);
		mLeftView.setVisibility(View.VISIBLE);
	}

	public void setRight(String name) {
		mRightView.setText(name);
		mRightView.setBackgroundColor(Color.TRANSPARENT);
		mRightImageView.setVisibility(View.GONE);
		mRightView.setVisibility(View.VISIBLE);
	}

	public void setTitleVisibility(int visibility) {
		mCenterView.setVisibility(visibility);
	}

	/**
	 * Acts on the whole container, so it hides the text and the icon together.
	 */
	public void setLeftVisibility(int visibility) {
		mLeftParentView.setVisibility(visibility);
	}

	public void setRightVisibility(int visibility) {
		mRightParentView.setVisibility(visibility);
	}

	public void setRightImage(int resId) {
		mRightImageView.setImageResource(resId);
		mRightView.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of setLeft: shows the icon and hides the text.
	 */
	public void setLeftImage(int iconId) {
		mLeftImageView.setImageResource(iconId);
		mLeftView.setVisibility(View.GONE);
		mLeftImageView.setVisibility(View.VISIBLE);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		mTitleClickListener = listener;
	}

	public OnTitleClickListener getOnTitleClickListener() {
		return mTitleClickListener;
	}

	public interface OnTitleClickListener {
		/**
		 * Return true to mark the click as handled. Only onClickLeft's result is read, where it
		 * stops the default back navigation.
		 */
		public boolean onClickLeft(TitleViewWrapper v);

		public boolean onClickCenter(TitleViewWrapper v);

		public boolean onClickRight(TitleViewWrapper v);
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftParentView) {
			// Falls back to going back unless the listener handled the click
			if (getOnTitleClickListener() == null
					|| !getOnTitleClickListener().onClickLeft(this)) {
				// Runs when no listener is set or onClickLeft returns false.
				getParent().popBackStack();
			}
		}

		if (v == mRightParentView) {
			// Unlike the left side, there is no default action here and the return value is
			// ignored.
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClickRight(this);
			}
		}

		if (v == mCenterView) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClickCenter(this);
			}
		}
	}

	/**
	 * Null means no listener; the left button then always goes back.
	 */
	protected OnTitleClickListener mTitleClickListener;

	protected View mParentView;

	protected TextView mCenterView;

	protected ImageView mRightImageView;
	protected ImageView mLeftImageView;

	protected TextView mRightView;

	protected TextView mLeftView;

	protected FrameLayout mCenterParentView;

	protected FrameLayout mRightParentView;

	protected FrameLayout mLeftParentView;

}
