/*
 * Title bar that sets the bg_title_back drawable on the left view and fixed title text in the
 * center view, applied after the base initialization.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;

import com.dorratia.core.frame.FrameViewController;
import com.cyrarel.en.R;

public class TitleBackViewWrapper extends TitleViewWrapper {

    public TitleBackViewWrapper(FrameViewController parent,
                                View rootView) {
        super(parent, rootView);
        init();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        mCenterView.setText("趣听英语");
        mLeftView.setBackgroundResource(R.drawable.bg_title_back);
    }

}
