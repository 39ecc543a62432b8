/*
 * Shows the article list for a catalog, a set of checked catalogs or a search, chosen by the type
 * of the object in the opening message. getRequestParams turns that object into a home data
 * request, and onDealArticleResult fills one adapter, clearing it and inserting the banner on page
 * 0. A tap on a row opens the reader and, for an unread article, marks it read.
 */
package com.dorratia.hiplayer.home.controller;

import android.view.View;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.adapter.ArticleAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.home.model.CatalogItem;
import com.dorratia.hiplayer.home.model.CatalogPackage;
import com.dorratia.hiplayer.home.model.SearchItem;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.cyrarel.en.R;

import java.util.LinkedList;

/**
 * 首页 文章列表显示
 */
public class ArticleViewController extends ArticleBaseViewController {
    private ArticleAdapter mMusicAdapter;
    /**
     * Set from the opening message's object in onFindViews; getRequestParams checks them in this
     * order, so if more than one were set the last would decide.
     */
    private CatalogItem mCatalogItem;
    private SearchItem mSearchItem;
    private CatalogPackage mCatalogPackItem;

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        super.onFindViews(view, message);
        if (message.getObj() != null && message.getObj() instanceof CatalogItem) {
            mCatalogItem = (CatalogItem) message.getObj();
            mTitleWrapper.hide();
        }
        if (message.getObj() != null && message.getObj() instanceof SearchItem) {
            mSearchItem = (SearchItem) message.getObj();
            mTitleWrapper.show();
            mTitleWrapper.setTitle("搜索结果");
        }
        if (message.getObj() != null && message.getObj() instanceof CatalogPackage) {
            mCatalogPackItem = (CatalogPackage) message.getObj();
            mTitleWrapper.hide();
        }
    }

    @Override
    protected FrameMessage getRequestParams() {
        if (mCatalogItem != null) {
            mRequestMusic = new FrameMessage();
            mRequestMusic.setType(HomeAction.KEY_ARTICLE);
            mRequestMusic.setObj(mCatalogItem.Id);
        }
        if (mSearchItem != null) {
            mRequestMusic = new FrameMessage();
            mRequestMusic.setType(HomeAction.KEY_SEARCH);
            mRequestMusic.setObj(mSearchItem.SearchKey);
        }
        if (mCatalogPackItem != null) {
            mRequestMusic = new FrameMessage();
            mRequestMusic.setType(HomeAction.KEY_ARTICLE);
            mRequestMusic.setObj(mCatalogPackItem.getCheckedIds());
        }

        return mRequestMusic;
    }

    @Override
    protected void onDealArticleResult(ArticlePackage pack) {
        // The adapter is created on the first successful page and attached to the list then.
        if (mMusicAdapter == null) {
            mMusicAdapter = new ArticleAdapter(getActivity(), new LinkedList<Object>());
            mMusicAdapter.createImageDisplay(mListView, R.drawable.list_thumb, R.drawable.list_thumb, R.drawable.list_thumb);
            mMusicAdapter.setOnNewsViewClickListener(mOnAdapterListener);
            mListView.setAdapter(mMusicAdapter);
        }

        // mRequestMusic is the reply's own request here, so a page-0 reply always clears the list.
        // For example, page 0 with a two-entry banner yields the banner list as one row followed
        // by the page's articles, while page 1 only appends its articles.
        if (mRequestMusic.getArg1() == 0) {
            mMusicAdapter.clear();
            if (pack.getBanner().size() != 0) {
                mMusicAdapter.addItem(pack.getBanner());
            }
        }
        mMusicAdapter.addItems(pack.getData());
        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Title taps open the reader with index 0 and other taps with index 1.
     */
    private ArticleAdapter.OnNewsViewClickListener mOnAdapterListener = new ArticleAdapter.OnNewsViewClickListener() {
        @Override
        public void onTitleClick(Object item) {
            // 标题的唯一点击事件
            startMusicController(item, 0);
        }

        @Override
        public void onMusicClick(Object item) {
            startMusicController(item, 1);
        }
    };

    /**
     * item must be an ArticleItem. The reader opens on every tap, but the read report is sent at
     * most once per item and only when logged in, and the read flag is set whether or not the
     * report was sent.
     */
    private void startMusicController(Object item, int index) {
        ArticleItem model = (ArticleItem) item;

        FrameMessage args = new FrameMessage();
        args.setObj(model);
        args.getArgs().putInt(PlayerAction.KEY_READER_INDEX, index);
        startController(PlayerAction.ACTION_READER, args);

        if (!model.isReadFlag()) {
            // 是否请求服务器进行统计
            if (UserSetting.getInstance(getActivity()).isLogin()) {
                FrameMessage para = new FrameMessage();
                para.setType(PlayerAction.TYPE_PLAYER_READ);
                para.setObj(model.getId());
                startDataController(PlayerAction.ACTION_DATA_PLAYER, para);

            }

            model.setReadFlag();
            mMusicAdapter.notifyDataSetChanged();
        }
    }

}
