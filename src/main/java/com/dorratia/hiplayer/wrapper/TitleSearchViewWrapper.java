/*
 * Title bar that puts a search input into the center area and shows both side views, with a search
 * icon on the right. The typed text is read through getSearchKey.
 */
package com.dorratia.hiplayer.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewController;
import com.cyrarel.en.R;

public class TitleSearchViewWrapper extends TitleViewWrapper {

    public TitleSearchViewWrapper(FrameViewController parent, View rootView) {
        super(parent, rootView);
        init();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Inflated after the base views are found, so mCenterParentView is already set when the
        // input is added to fill it.
        View v = getInflater().inflate(R.layout.layout_search_input, null);
        mSearchView = (TextView) v
                .findViewById(R.id.layout_search_intput_edit_id);
        mCenterParentView.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        setLeftVisibility(View.VISIBLE);
        setRightVisibility(View.VISIBLE);
        setRightImage(R.drawable.icon_title_search);
    }

    public String getSearchKey() {
        return mSearchView.getText().toString();
    }

    private TextView mSearchView;
}
