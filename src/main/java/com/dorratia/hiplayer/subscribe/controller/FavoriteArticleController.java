/*
 * Shows the user's favorite articles in a list. When the user is logged in, it asks the subscribe
 * data controller for the favorites and matches the returned ids against articles cached in the
 * local database. When the user is not logged in, or that request fails, it matches favorite ids
 * stored in the database instead. Both lookups fill id2Articles on a background thread and then
 * post to the main thread, where onMessageListener builds a fresh adapter from the map.
 * Afterwards, download progress updates matching articles, and title or audio clicks open the
 * reader.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.player.model.ArticleData;
import com.dorratia.hiplayer.player.model.ArticleHttpResult;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;
import com.cyrarel.en.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FavoriteArticleController extends FrameViewController implements
		MainApplication.OnDownloadUpdate {

	private ListView mListView;

	/**
	 * Stays null until the first main-thread message builds it, which is why onProgress checks it.
	 */
	private FavoriteArticleAdapter mMusicAdapter;
	ProgressDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage message) {
		View view = inflater.inflate(R.layout.layout_listview_title_offline,
				null);
		return view;
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		super.onFindViews(view, message);
		mListView = (ListView) view
				.findViewById(R.id.layout_listview_title_list_id);
		TextView emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText("收藏夹为空");
		mListView.setEmptyView(emptyView);
		ListViewUtil.setDefaultSetting(mListView, false);

	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		super.onInitViews(view, message);
		loadData();
	}

	private void loadData() {
		
		// Login decides the source: a server request for the favorite list, or the locally stored
		// favorite ids.
		boolean flag = UserSetting.getInstance(getActivity()).isLogin();
		
		if(flag){
			FrameMessage message = new FrameMessage();
			message.setType(SubscribeAction.TYPE_GET_FAVORITE);
			startDataController(SubscribeAction.ACTION_DATA_HOME,message);
		}else{
			loadOfflineList();
		}
		
	}

	/**
	 * Keyed by article id, so an article that appears in several cached packages is kept once.
	 * Worker threads write it, and the main thread reads it after the posted message.
	 */
	HashMap<Integer, ArticleItem> id2Articles = new HashMap<Integer, ArticleItem>();

	/**
	 * Stored favorite ids are strings, so each article id goes through String.valueOf before the
	 * contains check. If either list is empty, the map is left unchanged, but the message is still
	 * posted so the list shows.
	 */
	private void loadOfflineList() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				List<String> list = DatabaseManager.getInstance().getAllFavArticleDBItem();
				List<NetCacheItem> cacheList = DatabaseManager.getInstance()
						.getAllArticleItem();
				if (list.size() > 0 && cacheList.size() > 0) {
					Gson gson = new Gson();
					for (NetCacheItem cache : cacheList) {
						if (cache != null
								&& !StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
							// Each cached row's Data is parsed as a JSON ArticlePackage, and blank
							// rows are skipped before parsing.
							ArticlePackage pack = gson.fromJson(cache.Data,
									ArticlePackage.class);
							List<ArticleItem> articles = pack.getData();
							for (ArticleItem article : articles) {
								if (list.contains(String.valueOf(article.getId()))) {
									id2Articles.put(article.getId(), article);
								}
							}
						}
					}
				}
				FrameHandler.sendEmptyMainThreadMessage(1, onMessageListener);
			}
		}).start();
	}

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		super.onResult(task, request, result);
		// Only favorite-list results are handled here, so results of delete requests are ignored.
		if (request.getType() == SubscribeAction.TYPE_GET_FAVORITE) {
			dealResult(result);
		}
	}

	private void dealResult(final FrameMessage result) {
		

		// 4097: 收藏列表获取成功
		if (result.getType() == FrameDataController.RESULT_OK) {
			
			ArticleHttpResult res = (ArticleHttpResult) result.getObj();
			LinkedList<ArticleData> datas = res.getData();
			
			// Ids are kept as Integer, so ids.contains(article.getId()) compares boxed values with
			// equals.
			final LinkedList<Integer> ids = new LinkedList<Integer>();
			
			for (ArticleData data : datas) {
				ids.add(Integer.valueOf(data.getArticleId()));
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
									
					List<NetCacheItem> cacheList = DatabaseManager.getInstance()
							.getAllArticleItem();
					// With no cached articles, nothing is added, but the message below is still
					// posted.
					if (cacheList.size() > 0) {
						Gson gson = new Gson();
						for (NetCacheItem cache : cacheList) {
							if (cache != null
									&& !StringUtil.isNullOrEmptyOrSpace(cache.Data)) {
								ArticlePackage pack = gson.fromJson(cache.Data,
										ArticlePackage.class);
								List<ArticleItem> articles = pack.getData();
								for (ArticleItem article : articles) {
									if (ids.contains(article.getId())) {
										id2Articles.put(article.getId(), article);
									}
								}
							}
						}
					}

					FrameHandler.sendEmptyMainThreadMessage(1, onMessageListener);
				}
			}).start();
			
		}else{
			// A failed server request falls back to the locally stored favorites.
			loadOfflineList();
		}
	}

	private FrameHandler.OnMessageListener onMessageListener = new FrameHandler.OnMessageListener() {
		@Override
		public void onMessage(FrameMessage para) {
			// Runs on the main thread. A new adapter is built on each message, and it copies the
			// map's values in HashMap iteration order rather than server order.
			mMusicAdapter = new FavoriteArticleAdapter(getActivity(),
					new LinkedList<Object>());
			mMusicAdapter.setAdapterListener(mListener);
			mMusicAdapter.createImageDisplay(mListView,
					R.drawable.slidedefault, R.drawable.slidedefault,
					R.drawable.slidedefault);
			mMusicAdapter
					.setOnNewsViewClickListener(mOnAdapterListener);
			mListView.setAdapter(mMusicAdapter);
			mMusicAdapter
					.addItems(new ArrayList<Object>(id2Articles.values()));
			mMusicAdapter.notifyDataSetChanged();
			
			// The download listener is registered only once an adapter exists to refresh.
			MainApplication.getApplication().addDownloadListener(
					FavoriteArticleController.this);
		}
	};

	/**
	 * Opens the reader with the item and KEY_READER_INDEX (0 from the title, 1 from audio). It
	 * then marks the item read, refreshing the list only if it was unread before.
	 */
	private void startMusicController(Object object, int index) {
		System.out.println("-----ArticleViewController--startMusicController--");
		ArticleItem item = (ArticleItem) object;
		FrameMessage frameMessage = new FrameMessage();
		frameMessage.setObj(item);
		frameMessage.getArgs().putInt(PlayerAction.KEY_READER_INDEX, index);
		startController(PlayerAction.ACTION_READER, frameMessage);

		if (!item.isReadFlag()) {
			item.setReadFlag();
			mMusicAdapter.notifyDataSetChanged();
		}
	}

	private OfflineArticleAdapter.OnNewsViewClickListener mOnAdapterListener = new OfflineArticleAdapter.OnNewsViewClickListener() {

		@Override
		public void onTitleClick(Object object) {
			startMusicController(object, 0);
		}

		@Override
		public void onMusicClick(Object object) {
			startMusicController(object, 1);
		}
	};

	/**
	 * Turns an unfavorite click in the adapter into a TYPE_DEL_FAVORITE request carrying the
	 * article id.
	 */
	private FavoriteArticleAdapter.ArticleAdapterListener mListener = new FavoriteArticleAdapter.ArticleAdapterListener() {

		@Override
		public void onItemClick(int id) {
			FrameMessage message = new FrameMessage();
			message.setObj(id);
			message.setType(SubscribeAction.TYPE_DEL_FAVORITE);
			startDataController(SubscribeAction.ACTION_DATA_HOME,message);
			
		}

	};

	@Override
	public void onDestroy() {
		// The download listeners are app-wide, so this screen leaves them when it goes.
		MainApplication.getApplication().removeDownloadListener(this);
		super.onDestroy();
	}

	@Override
	public void onProgress(int articleId, int progress) {
		// Progress is ignored before the adapter exists or for ids not in the map. The map holds
		// the same ArticleItem objects that were handed to the adapter, so updating one and
		// notifying redraws its row.
		if(mMusicAdapter !=null && id2Articles.containsKey(articleId)){
			ArticleItem item = id2Articles.get(articleId);
			item.setProgress(progress);
			mMusicAdapter.notifyDataSetChanged();
		}
	
	}

}
