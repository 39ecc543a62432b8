/*
 * Grid title bar variant that hides the left, right and title views, leaving only the horizontal
 * item row in the center area.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;

import com.dorratia.core.frame.FrameViewController;

public class TitleMainGridWrapper extends TitleViewGridWrapper {

    public TitleMainGridWrapper(FrameViewController parent,
                                View rootView) {
        super(parent, rootView);
        init();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        setLeftVisibility(View.GONE);
        setRightVisibility(View.GONE);
        setTitleVisibility(View.GONE);
    }

}
