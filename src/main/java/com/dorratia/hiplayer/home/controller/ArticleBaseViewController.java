/*
 * Loads pages of articles into a pull-to-refresh list and leaves what to request and how to show
 * each page to subclasses. onInitViews asks for page 0, refresh asks for page 0 again and
 * load-more asks for the page after the current one, each request built fresh by getRequestParams.
 * Replies arrive in onResult, which settles the list's indicators and hands only a successful
 * package with data to onDealArticleResult.
 */
package com.dorratia.hiplayer.home.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.view.ScrollListView;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

import java.util.Date;

/**
 * 首页 index 搜索列表显示
 */
public abstract class ArticleBaseViewController extends FrameViewController {
    /**
     * Set to each request as it is sent and reset to a reply's own request when an ArticlePackage
     * arrives.
     */
    protected FrameMessage mRequestMusic;
    /**
     * Starts at construction time and moves to the time of each successful reply, which the list
     * displays.
     */
    protected Date mLastUpdateDate = new Date();
    protected ScrollListView mListView;
    protected TitleBackViewWrapper mTitleWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage msg) {
        return inflater.inflate(R.layout.layout_listview_title, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        mListView = (ScrollListView) view.findViewById(R.id.layout_listview_title_list_id);
        mTitleWrapper = new TitleBackViewWrapper(this, view);
        ListViewUtil.setDefaultSetting(mListView, false);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        startRequest(0);
        mListView.setOnRefreshListener(mOnRefreshLoading);
    }

    private ScrollListView.OnRefreshLoadingMoreListener mOnRefreshLoading = new ScrollListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Pulls do nothing while mRequestMusic is still null.
            if (mRequestMusic != null) {
                startRequest(0);
            }
        }

        @Override
        public void onLoadMore() {
            if (mRequestMusic != null) {
                // If mRequestMusic carries arg1 2, this asks for page 3.
                startRequest(mRequestMusic.getArg1() + 1);
            }
        }
    };

    /**
     * Whatever arg1 getRequestParams set is overwritten. Subclasses read it back from
     * mRequestMusic, which onResult sets to the reply's own request, to tell the first page (0)
     * from later pages.
     */
    protected void startRequest(int offset) {
        mRequestMusic = getRequestParams();
        mRequestMusic.setArg1(offset);
        startDataController(HomeAction.ACTION_HOME_DATA, mRequestMusic);
    }

    @Override
    public void onResult(FrameDataController task, FrameMessage request, FrameMessage result) {
        if (result.getObj() instanceof ArticlePackage) {
            // The reply is judged by its own request's page, not by the latest request.
            mRequestMusic = request;
            dealMusicList((ArticlePackage) result.getObj());
        }
    }

    private void dealMusicList(ArticlePackage pack) {
        // 1001: success status code
        if (pack.StatusCode != APIStatus.RESULT_OK) {
            mListView.onRefreshComplete(false);
            mListView.onLoadMoreComplete(false);
            return;
        }
        // On either early return the list's refresh and load-more indicators are reset, so more
        // pages can still be asked for.
        if (pack.getData() == null) {
            mListView.onRefreshComplete(false);
            mListView.onLoadMoreComplete(false);
            return;
        }

        // Only a successful reply with data advances the displayed update time.
        mLastUpdateDate = new Date();
        mListView.updateTime(mLastUpdateDate);
        mListView.onRefreshComplete(false);
        // IsFinished() decides the load-more flag here; every other path passes false.
        if (pack.IsFinished()) {
            mListView.onLoadMoreComplete(true);
        } else {
            mListView.onLoadMoreComplete(false);
        }

        // By this point the indicators are settled and mRequestMusic points at this reply's
        // request.
        onDealArticleResult(pack);
    }

    /**
     * Called for every request; the result must not be null, because startRequest sets arg1 on it
     * at once.
     */
    protected abstract FrameMessage getRequestParams();

    protected abstract void onDealArticleResult(ArticlePackage pack);


}
