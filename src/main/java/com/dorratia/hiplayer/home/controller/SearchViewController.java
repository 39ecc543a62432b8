/*
 * Search screen: the title bar holds a search field, and its right button opens the article view
 * with the entered key wrapped in a SearchItem, or shows a toast when the field is blank.
 */
package com.dorratia.hiplayer.home.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.SearchItem;
import com.dorratia.hiplayer.wrapper.TitleSearchViewWrapper;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper;
import com.cyrarel.en.R;

public class SearchViewController extends FrameViewController {

    /**
     * Wraps the title bar that holds the search input; the click listener reads the key from it.
     */
    private TitleSearchViewWrapper mTitleWrapper;

    public SearchViewController() {
        super();
    }

    /**
     * ##########################################################################
     * ##                        A: Basic Controller                           ##
     * ##########################################################################
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             FrameMessage arg) {
        return inflater.inflate(R.layout.layout_search, null);
    }

    @Override
    protected void onFindViews(View layoutView, FrameMessage args) {
        // Title
        mTitleWrapper
                = new TitleSearchViewWrapper(this, layoutView);
    }

    @Override
    protected void onRegisterViews(View layoutView, FrameMessage arg) {
        // Routes title clicks to mOnTitleListener, where the right button starts the search.
        mTitleWrapper.setOnTitleClickListener(mOnTitleListener);
    }

    /**
     * ##########################################################################
     * ##                         X: Event Listener                            ##
     * ##########################################################################
     */

    private TitleViewWrapper.OnTitleClickListener mOnTitleListener = new TitleViewWrapper.OnTitleClickListener() {

        @Override
        public boolean onClickLeft(TitleViewWrapper sender) {
            return false;
        }

        @Override
        public boolean onClickRight(TitleViewWrapper sender) {
            // A null, empty or whitespace-only key shows a short toast and opens nothing.
            if (StringUtil.isNullOrEmptyOrSpace(mTitleWrapper.getSearchKey())) {
                Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
            } else {
                FrameMessage args = new FrameMessage();
                SearchItem search = new SearchItem();
                // The key is read again here and passed as typed, without trimming.
                search.SearchKey = mTitleWrapper.getSearchKey();
                args.setObj(search);
                // The article view receives the SearchItem as its message obj.
                startController(HomeAction.ACTION_ARTICLE_VIEW, args);
            }

            // Returns true in both branches, whether or not the key was blank.
            return true;
        }

        @Override
        public boolean onClickCenter(TitleViewWrapper sender) {
            return false;
        }
    };

}
