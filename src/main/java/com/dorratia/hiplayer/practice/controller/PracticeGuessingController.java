/*
 * Fills the inherited list with articles requested under HomeAction.KEY_GUESSING and opens
 * PlayerAction.ACTION_GUESS_MUSIC when a title is tapped. getRequestParams builds the request
 * message and keeps it in mRequestMusic. onDealArticleResult then reads arg1 from that same
 * message to decide whether a result replaces or extends the list. The adapter's click listener
 * passes the tapped row's object to startMusicController, which wraps it in a new message.
 */
package com.dorratia.hiplayer.practice.controller;

import android.view.View;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.controller.ArticleBaseViewController;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.practice.adapter.PracticeGuessAdapter;
import com.cyrarel.en.R;

public class PracticeGuessingController extends ArticleBaseViewController {
    private PracticeGuessAdapter mMusicAdapter;
    /**
     * Forwards title taps to startMusicController; it is attached to the adapter when the adapter
     * is first built.
     */
    private PracticeGuessAdapter.OnNewsViewClickListener mOnAdapterListener = new PracticeGuessAdapter.OnNewsViewClickListener() {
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

        mRequestMusic.setType(HomeAction.KEY_GUESSING);
        mRequestMusic.setObj("0");

        return mRequestMusic;
    }

    @Override
    protected void onDealArticleResult(ArticlePackage articlePackage) {
        // The adapter is built and attached only on the first result; later results reuse it, so
        // the listener and placeholder images are set only once.
        if (mMusicAdapter == null) {
            mMusicAdapter = new PracticeGuessAdapter(getActivity());
            mMusicAdapter.createImageDisplay(mListView, R.drawable.slidedefault, R.drawable.slidedefault, R.drawable.slidedefault);
            mMusicAdapter.setOnNewsViewClickListener(mOnAdapterListener);

            mListView.setAdapter(mMusicAdapter);
            mMusicAdapter.notifyDataSetChanged();
        }

        // An arg1 of 0 clears the old rows so this result replaces them; any other value appends
        // the new rows after them.
        if (mRequestMusic.getArg1() == 0) {
            mMusicAdapter.clear();
        }

        mMusicAdapter.addItems(articlePackage.getData());
        mMusicAdapter.notifyDataSetChanged();
    }

    private void startMusicController(Object obj) {
        // The cast throws ClassCastException if the adapter passes anything other than an
        // ArticleItem.
        ArticleItem item = (ArticleItem) obj;
        FrameMessage message = new FrameMessage();
        message.setObj(item);

        startController(PlayerAction.ACTION_GUESS_MUSIC, message);
    }
}
