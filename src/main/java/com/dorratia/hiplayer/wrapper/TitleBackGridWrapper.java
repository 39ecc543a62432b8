/*
 * Grid title bar variant that shows the left and right views and hides the title view, so the
 * horizontal item row sits between the two side views.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;

import com.dorratia.core.frame.FrameViewController;

public class TitleBackGridWrapper extends TitleViewGridWrapper {

    public TitleBackGridWrapper(FrameViewController parent,
                                View rootView) {
        super(parent, rootView);
        init();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        setLeftVisibility(View.VISIBLE);
        setRightVisibility(View.VISIBLE);
        setTitleVisibility(View.GONE);
    }

}
