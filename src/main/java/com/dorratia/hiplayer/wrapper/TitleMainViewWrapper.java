/*
 * Title bar that hides the left and right views and keeps only the center text view visible,
 * applied after the base setup in onInitViews.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;

import com.dorratia.core.frame.FrameViewController;

public class TitleMainViewWrapper extends TitleViewWrapper {

    public TitleMainViewWrapper(FrameViewController parent,
                                View rootView) {
        super(parent, rootView);
        init();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        setLeftVisibility(View.GONE);
        setRightVisibility(View.GONE);
        mCenterView.setVisibility(View.VISIBLE);
    }

}
