/*
 * Fills the inherited list with articles requested under HomeAction.KEY_TRANSLATE, displayed with
 * PracticeListenAdapter, and opens PlayerAction.ACTION_TRANS_MUSIC when a title is tapped. The
 * request message built in getRequestParams stays in mRequestMusic. onDealArticleResult checks
 * that message's arg1 to decide whether a result replaces the rows or is appended to them. Tapping
 * a title passes the row's object through the listener to startMusicController, which wraps it in
 * a new message.
 */
package com.dorratia.hiplayer.practice.controller;

import android.view.View;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.controller.ArticleBaseViewController;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.practice.adapter.PracticeListenAdapter;
import com.cyrarel.en.R;

public class PracticeTranslateController extends ArticleBaseViewController {
    private PracticeListenAdapter mMusicAdapter;
    /**
     * Attached to the adapter on the first result; it sends each title tap on to
     * startMusicController.
     */
    private PracticeListenAdapter.OnNewsViewClickListener mOnAdapterListener = new PracticeListenAdapter.OnNewsViewClickListener() {
        @Override
        public void onTitleClick(Object obj) {
            startMusicController(obj);
        }
    };

    @Override
    protected void onFindViews(View container, FrameMessage message) {
        super.onFindViews(container, message);

        mTitleWrapper.hide();
    }

    @Override
    protected FrameMessage getRequestParams() {
        mRequestMusic = new FrameMessage();

        mRequestMusic.setType(HomeAction.KEY_TRANSLATE);
        mRequestMusic.setObj("0");

        return mRequestMusic;
    }

    @Override
    protected void onDealArticleResult(ArticlePackage articlePackage) {
        // Built lazily on the first result and reused afterwards, so the listener and placeholder
        // images are configured once.
        if (mMusicAdapter == null) {
            mMusicAdapter = new PracticeListenAdapter(getActivity());
            mMusicAdapter.createImageDisplay(mListView, R.drawable.slidedefault, R.drawable.slidedefault, R.drawable.slidedefault);
            mMusicAdapter.setOnNewsViewClickListener(mOnAdapterListener);

            mListView.setAdapter(mMusicAdapter);
            mMusicAdapter.notifyDataSetChanged();
        }

        // An arg1 of 0 empties the list so the incoming articles replace it; with any other value
        // the new articles follow the old ones.
        if (mRequestMusic.getArg1() == 0) {
            mMusicAdapter.clear();
        }

        mMusicAdapter.addItems(articlePackage.getData());
        mMusicAdapter.notifyDataSetChanged();
    }

    private void startMusicController(Object obj) {
        // A payload that is not an ArticleItem makes this cast throw ClassCastException.
        ArticleItem item = (ArticleItem) obj;
        FrameMessage message = new FrameMessage();
        message.setObj(item);

        startController(PlayerAction.ACTION_TRANS_MUSIC, message);
    }
}
