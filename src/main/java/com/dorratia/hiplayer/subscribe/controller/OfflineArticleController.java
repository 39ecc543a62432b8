/*
 * Shows the articles held in OfflineArticleHelper's offline map as a list, and keeps that list
 * current. The whole list is rebuilt from the map whenever the helper reports a change. A single
 * row's progress is updated in place when MainApplication reports a download step for that row's
 * id. The views must be found before onInitViews runs, because initData writes into mListView.
 * Both listeners are registered in onInitViews and removed in onDestroy. Tapping a row opens the
 * reader with index 0 for the title or 1 for the music part, and marks the item read.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.player.PlayerAction;
import com.cyrarel.en.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class OfflineArticleController extends FrameViewController implements
        MainApplication.OnDownloadUpdate {

    private ListView mListView;
    /**
     * Created on the first initData call and reused after that; while it is null, onProgress
     * ignores download callbacks.
     */
    private OfflineArticleAdapter mMusicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage msg) {
        return inflater.inflate(R.layout.layout_listview_title_offline, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage savedInstanceState) {
        super.onFindViews(view, savedInstanceState);

        mListView = (ListView) view
                .findViewById(R.id.layout_listview_title_list_id);
        TextView tipTextView = (TextView) view.findViewById(R.id.empty);
        tipTextView.setText("离线列表为空");
        // The list view shows this text view instead of its rows whenever the adapter has no
        // items.
        mListView.setEmptyView(tipTextView);

        ListViewUtil.setDefaultSetting(mListView,false);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        super.onInitViews(view, message);

        // The list is filled before the listeners are added, so the first change notification only
        // refreshes an already attached adapter.
        initData();

        MainApplication.getApplication().addDownloadListener(this);
        // Kept in a field so that onDestroy can remove the very same instance from the helper.
        mOfflineListener = new OfflineArticleHelper.OnDataSetChangedListener() {
            @Override
            public void onDataSetChanged() {
                // the adapter must only be touched on the main thread
                if (FrameHandler.isMainThread()){
                    initData();
                }else {
                    // MSG_DATA_SET_CHANGED tags the message posted to the main thread, where
                    // initData then runs.
                    FrameHandler.sendEmptyMainThreadMessage(MSG_DATA_SET_CHANGED, new FrameHandler.OnMessageListener() {
                        @Override
                        public void onMessage(FrameMessage para) {
                            initData();
                        }
                    });
                }
            }
        };
        OfflineArticleHelper.getInstance().addListener(mOfflineListener);
    }

    private OfflineArticleHelper.OnDataSetChangedListener mOfflineListener;

    @Override
    public void onDestroy() {
        // Both listeners sit on app-wide singletons, so they are removed when this screen goes.
        MainApplication.getApplication().removeDownloadListener(this);
        OfflineArticleHelper.getInstance().removeListener(mOfflineListener);
        super.onDestroy();
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls clear it and
     * refill it from a copy of the map's values, so the adapter never holds the map's own values
     * collection.
     */
    private void initData(){
        System.out.println("----initData----");
        if (mMusicAdapter == null) {
            mMusicAdapter = new OfflineArticleAdapter(getActivity(), new LinkedList<Object>());
            mMusicAdapter.createImageDisplay(mListView, R.drawable.slidedefault,
                    R.drawable.slidedefault, R.drawable.slidedefault);
            mListView.setAdapter(mMusicAdapter);
        } else {
            mMusicAdapter.clear();
        }
        // Set again on every call; it is the same field instance each time.
        mMusicAdapter.setOnNewsViewClickListener(mOnAdapterListener);

        mMusicAdapter.addItems(new ArrayList<Object>(OfflineArticleHelper
                .getInstance().getOfflineList().values()));
        mMusicAdapter.notifyDataSetChanged();
    }

    private void loadData() {

    }

    private OfflineArticleAdapter.OnNewsViewClickListener mOnAdapterListener = new OfflineArticleAdapter.OnNewsViewClickListener() {

        @Override
        public void onTitleClick(Object item) {
            startMusicController(item, 0);
        }

        @Override
        public void onMusicClick(Object item) {
            startMusicController(item, 1);
        }

    };

    /**
     * type is passed as KEY_READER_INDEX: 0 for a title click, 1 for a music click. The read flag
     * is set after the reader starts, and the list is redrawn only when the flag actually changed.
     */
    private void startMusicController(Object item, int type) {
        System.out.println("-----ArticleViewController--startMusicController--");
        ArticleItem musicItem = (ArticleItem) item;
        FrameMessage request = new FrameMessage();
        request.setObj(musicItem);
        request.getArgs().putInt(PlayerAction.KEY_READER_INDEX, type);
        startController(PlayerAction.ACTION_READER, request);

        if (!musicItem.isReadFlag()) {
            musicItem.setReadFlag();
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * id is looked up as a key of the offline map, and ids not in the map are ignored. The
     * adapter's list holds references to the same ArticleItem objects, so setting the progress on
     * the map's item and notifying is enough to redraw the row.
     */
    @Override
    public void onProgress(int id, int progress) {
        if (mMusicAdapter!=null) {
            if(OfflineArticleHelper.getInstance().getOfflineList().containsKey(id)) {
                ArticleItem item = OfflineArticleHelper.getInstance().getOfflineList().get(id);
                item.setProgress(progress);
                mMusicAdapter.notifyDataSetChanged();
            }
        }
    }

    private static final int MSG_DATA_SET_CHANGED = 0x01;
}
