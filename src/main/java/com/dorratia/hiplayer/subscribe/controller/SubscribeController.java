/*
 * Runs a two-state subscription screen. The type layout lists catalog categories, ticked from the
 * user's saved subscription. The content layout lists articles for the ticked categories, with
 * pull-to-refresh and load-more. startRequest() asks for the catalog and the saved subscription,
 * and dealMessageItems waits until both replies are present, ticks the saved ids and picks the
 * state. Confirming the type list uploads the ticked ids and switches to content, and
 * updateLayoutState then requests article page 0. mRequestMusic carries the page index that paging
 * and result handling read back.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.frame.util.SystemUtil;
import com.dorratia.core.frame.view.ScrollListView;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.adapter.ArticleAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.home.model.CatalogPackage;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.subscribe.SubscribeAction;
import com.dorratia.hiplayer.subscribe.model.SubscribeTypeAdapter;
import com.dorratia.hiplayer.user.model.UserMessage;
import com.dorratia.hiplayer.user.model.UserMessagePackage;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.cyrarel.en.R;

import java.util.Date;
import java.util.LinkedList;

public class SubscribeController extends FrameViewController {

	private TabModel mModel;

	// 界面状态
	public static final int STATE_IDLE = createSerialId();
	/**
	 * The ids come from createSerialId and are only compared for equality in updateLayoutState.
	 */
	public static final int STATE_TYPE = createSerialId();
	public static final int STATE_CONTENT = createSerialId();
	private int mCurrentState = STATE_IDLE;

	private View mTypeLayoutView;// 类型结果
	private View mContentLayoutView;// 内容布局

	private View mTypeOperatorView;
	private View mContentOperatorView;

	private ListView mTypeListView;
	private ScrollListView mListView;
	private CatalogPackage mCatalogPackage;
	private ArticleAdapter mMusicAdapter;
	/**
	 * Stays empty until a non-blank saved subscription string arrives; a non-empty value makes
	 * dealMessageItems open the content state.
	 */
	private String mSearchKey = "";
	private Date mLastUpdateDate;
	/**
	 * Last subscription reply; it must be present together with mCatalogPackage before the type
	 * list is built.
	 */
	private UserMessagePackage mUserMsgItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater.inflate(R.layout.layout_subscribe, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage savedInstanceState) {
		// The message's object is cast to TabModel, so any other type throws ClassCastException
		// here.
		mModel = (TabModel) savedInstanceState.getObj();
		mTypeLayoutView = view
				.findViewById(R.id.layout_subscribe_type_layout_id);
		mContentLayoutView = view
				.findViewById(R.id.layout_subscribe_content_layout_id);
		mTypeOperatorView = view
				.findViewById(R.id.layout_subscribe_type_operator_id);
		mTypeListView = (ListView) view
				.findViewById(R.id.layout_subscribe_type_list_id);

		mListView = (ScrollListView) view
				.findViewById(R.id.layout_listview_title_list_id);
		TextView tipTextView = (TextView) view.findViewById(R.id.empty);
		tipTextView.setText("订阅为空");
		mListView.setEmptyView(tipTextView);
		mListView.setOnRefreshListener(mOnRefreshLoading);

		mContentOperatorView = view
				.findViewById(R.id.layout_subscribe_content_operator_id);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		ListViewUtil.setDefaultSetting(mTypeListView, true);
		// The type layout is shown at once, while the catalog and subscription requests are still
		// pending.
		mCurrentState = STATE_TYPE;
		updateLayoutState();

		startRequest();
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		mTypeOperatorView.setOnClickListener(this);
		mContentOperatorView.setOnClickListener(this);
	}

	/**
	 * Both requests go to the same data action and differ only by type. dealMessageItems waits for
	 * both replies, so the order in which they come back does not matter.
	 */
	private void startRequest() {
		FrameMessage request = new FrameMessage();
		request.setType(SubscribeAction.KEY_CATALOG_CACHE);
		startDataController(SubscribeAction.ACTION_DATA_HOME, request);

		FrameMessage subscribe = new FrameMessage();
		subscribe.setType(SubscribeAction.KEY_GET_SUBSCRIBE);
		UserMessage userMessage = new UserMessage();
		// A user who is not logged in is named by the device IMEI. uploadSetting uses the same
		// rule, so the saved subscription is read back under the same name.
		if (UserSetting.getInstance(getActivity()).isLogin()) {
			userMessage.UserName = UserSetting.getInstance(getActivity()).getUserToken().Name;
			userMessage.DataType = "subscribe";
		} else {
			userMessage.UserName = SystemUtil.getIMEI(getActivity());
			userMessage.DataType = "subscribe";
		}

		subscribe.setObj(userMessage);
		System.out.println("---KEY_GET_SUBSCRIBE--");
		startDataController(SubscribeAction.ACTION_DATA_HOME, subscribe);
	}

	@Override
	protected void onShowController(boolean isFirst) {
		if (isFirst) {
			FrameMessage request = new FrameMessage();
			request.setType(SubscribeAction.KEY_CATALOG_CACHE);
			startDataController(SubscribeAction.ACTION_DATA_HOME, request);

			FrameMessage subscribe = new FrameMessage();
			subscribe.setType(SubscribeAction.KEY_GET_SUBSCRIBE);
			UserMessage userMessage = new UserMessage();
			if (UserSetting.getInstance(getActivity()).isLogin()) {
				userMessage.UserName = UserSetting.getInstance(getActivity())
						.getUserToken().Name;
				userMessage.DataType = "subscribe";
			} else {
				userMessage.UserName = SystemUtil.getIMEI(getActivity());
				userMessage.DataType = "subscribe";
			}

			subscribe.setObj(userMessage);
			startDataController(SubscribeAction.ACTION_DATA_HOME, subscribe);
		}

	}

	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		// Replies are told apart by the class of their object, and each branch re-checks whether
		// both the catalog and the subscription are now present.
		if (result.getObj() instanceof CatalogPackage) {
			mCatalogPackage = (CatalogPackage) result.getObj();
			dealMessageItems(mUserMsgItem, mCatalogPackage);
		}

		if (result.getObj() instanceof UserMessagePackage) {
			mUserMsgItem = (UserMessagePackage) result.getObj();
			dealMessageItems(mUserMsgItem, mCatalogPackage);
		}
		if (result.getObj() instanceof ArticlePackage) {
			// The reply is judged by its own request's page, not by the latest request.
			mRequestMusic = request;
			dealMusicList((ArticlePackage) result.getObj());
		}
	}

	/**
	 * The type adapter is rebuilt from the catalog on every call, after the checked flags have
	 * been set, so the list shows the ticks.
	 */
	private void dealMessageItems(UserMessagePackage obj, CatalogPackage pack) {
		// both the catalog and the user's subscription are needed
		if (obj == null || pack == null) {
			return;
		}

		updateCatalogItems(obj, pack);

		SubscribeTypeAdapter adapter = new SubscribeTypeAdapter(getActivity(),
				pack.getData());
		adapter.createImageDisplay(mTypeListView, R.drawable.slidedefault,
				R.drawable.slidedefault, R.drawable.slidedefault);
		mTypeListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// A saved subscription opens the article list directly; without one, the user stays on the
		// category picker.
		if (StringUtil.isNullOrEmptyOrSpace(mSearchKey)) {
			mCurrentState = STATE_TYPE;
		} else {
			mCurrentState = STATE_CONTENT;
		}
		updateLayoutState();

	}

	/**
	 * Example: "3_7_12" ticks the catalog items with Id 3, 7 and 12. An empty piece, as in "3__7",
	 * is skipped. A non-numeric piece throws NumberFormatException. Flags are only ever set to
	 * true here, never cleared.
	 */
	private void updateCatalogItems(UserMessagePackage obj, CatalogPackage pack) {
		if (obj.getData() == null || obj.getData().size() == 0) {
			return;
		}

		String content = obj.getData().get(0).Data;
		if (StringUtil.isNullOrEmptyOrSpace(content)) {
			return;
		}
		mSearchKey = content;
		// subscribed catalog ids are joined with "_"
		String[] searchIDs = content.split("_");
		if (searchIDs == null || searchIDs.length == 0) {
			return;
		}

		for (String val : searchIDs) {
			if (StringUtil.isNullOrEmptyOrSpace(val)) {
				continue;
			}
			int id = Integer.parseInt(val);
			updateCatalogItem(id, pack);
		}
	}

	/**
	 * Linear search that ticks the first item with the id; an id not found in the catalog is
	 * ignored.
	 */
	private void updateCatalogItem(int checkedId, CatalogPackage pack) {
		int size = pack.getData().size();
		for (int i = 0; i < size; i++) {
			if (pack.getData().get(i).Id == checkedId) {
				pack.getData().get(i).setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The type operator confirms the selection and opens the articles; the content operator
		// goes back to the picker without uploading anything.
		if (mTypeOperatorView == v) {
			mCurrentState = STATE_CONTENT;
			uploadSetting();
		} else if (mContentOperatorView == v) {
			mCurrentState = STATE_TYPE;
		}
		updateLayoutState();
	}

	/**
	 * With no category ticked, the article list is emptied and nothing is uploaded. Otherwise
	 * mIsReLoad is set before the upload, so the updateLayoutState call in onClick fetches page 0
	 * with the new ids without waiting for the upload's reply.
	 */
	private void uploadSetting() {
		if (mCatalogPackage == null) {
			return;
		}

		if (!mCatalogPackage.isHaveCheckedIds()) {
			if (mMusicAdapter != null) {
				mMusicAdapter.refresh(new LinkedList<Object>());
			}
			return;
		}

		mIsReLoad = true;
		String data = mCatalogPackage.getCheckedIds();
		UserMessage userMessage = new UserMessage();
		if (UserSetting.getInstance(getActivity()).isLogin()) {
			userMessage.UserName = UserSetting.getInstance(getActivity()).getUserToken().Name;
			userMessage.DataType = "subscribe";
			userMessage.Data = data;
		} else {
			userMessage.UserName = SystemUtil.getIMEI(getActivity());
			userMessage.DataType = "subscribe";
			userMessage.Data = data;
		}

		FrameMessage request = new FrameMessage();
		request.setType(SubscribeAction.KEY_SET_SUBSCRIBE);
		request.setObj(userMessage);
		startDataController(SubscribeAction.ACTION_DATA_HOME, request);
	}

	/**
	 * mIsLoadedData makes only the first switch to content fetch articles; mIsReLoad forces a
	 * fetch again after the selection is uploaded.
	 */
	private boolean mIsLoadedData = false;
	private boolean mIsReLoad = false;

	private void updateLayoutState() {
		if (mCurrentState == STATE_IDLE) {
			mTypeLayoutView.setVisibility(View.GONE);
			mContentLayoutView.setVisibility(View.GONE);
		} else if (mCurrentState == STATE_TYPE) {
			mTypeLayoutView.setVisibility(View.VISIBLE);
			mContentLayoutView.setVisibility(View.GONE);
		} else if (mCurrentState == STATE_CONTENT) {
			mTypeLayoutView.setVisibility(View.GONE);
			mContentLayoutView.setVisibility(View.VISIBLE);

			// While the catalog is still missing, no request is made and the flags stay as they
			// are, so a later switch to content tries again.
			if ((!mIsLoadedData || mIsReLoad) && mCatalogPackage != null) {
				mIsLoadedData = true;
				mIsReLoad = false;
				startRequest(0);
			}
		}
	}

	FrameMessage mRequestMusic;

	/**
	 * mCatalogPackage must already be set. mRequestMusic holds the last page requested, or the
	 * request of the last reply, which load-more and result handling read back.
	 */
	protected void startRequest(int pageIndex) {
		mRequestMusic = new FrameMessage();
		mRequestMusic.setType(HomeAction.KEY_ARTICLE);

		// The object is the catalog's checked-ids string, and arg1 is the page index that paging
		// reads back.
		mRequestMusic.setObj(mCatalogPackage.getCheckedIds());
		mRequestMusic.setArg1(pageIndex);
		startDataController(HomeAction.ACTION_HOME_DATA, mRequestMusic);
	}

	private void dealMusicList(ArticlePackage pack) {
		System.out.println(this
				+ "-----ArticleBaseViewController--dealMusicList--");
		// Only status 1001 fills the list. Any other code, or no data, leaves the list as it is
		// and only resets the refresh indicators.
		if (pack.StatusCode == APIStatus.RESULT_OK) {
			if (pack.getData() == null) {
				// Both indicators are stopped so the list does not stay in a loading state when
				// there is no data.
				mListView.onRefreshComplete(false);
				mListView.onLoadMoreComplete(false);
				return;
			}

			mLastUpdateDate = new Date();
			mListView.updateTime(mLastUpdateDate);
			mListView.onRefreshComplete(false);

			// Whether the package reports itself finished is passed straight to the list's
			// load-more indicator.
			if (pack.IsFinished()) {
				mListView.onLoadMoreComplete(true);
			} else {
				mListView.onLoadMoreComplete(false);
			}

			onDealArticleResult(pack);
		} else {
			mListView.onRefreshComplete(false);
			mListView.onLoadMoreComplete(false);
		}
	}

	protected void onDealArticleResult(ArticlePackage pack) {
		System.out
				.println(this + "-----ArticleViewController--onDealArticleResult--");
		if (mMusicAdapter == null) {
			mMusicAdapter = new ArticleAdapter(getActivity(),
					new LinkedList<Object>());
			mMusicAdapter.createImageDisplay(mListView, R.drawable.list_thumb,
					R.drawable.list_thumb, R.drawable.list_thumb);

			mMusicAdapter.setOnNewsViewClickListener(mOnAdapterListener);
			mListView.setAdapter(mMusicAdapter);
		}
		// first page replaces the list and shows the banner
		if (mRequestMusic.getArg1() == 0) {
			mMusicAdapter.clear();
			// The banner list goes in as a single adapter item ahead of the articles, and only
			// when it is not empty.
			if (pack.getBanner().size() != 0) {
				mMusicAdapter.addItem(pack.getBanner());
			}
		}

		// For a page above 0, the new articles are appended after the rows already shown.
		mMusicAdapter.addItems(pack.getData());
		mMusicAdapter.notifyDataSetChanged();
	}

	private ArticleAdapter.OnNewsViewClickListener mOnAdapterListener = new ArticleAdapter.OnNewsViewClickListener() {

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
	 * type becomes KEY_READER_INDEX: 0 for a title click, 1 for a music click. The list is redrawn
	 * only when the read flag actually changed.
	 */
	private void startMusicController(Object item, int type) {
		System.out
				.println("-----ArticleViewController--startMusicController--");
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

	private ScrollListView.OnRefreshLoadingMoreListener mOnRefreshLoading = new ScrollListView.OnRefreshLoadingMoreListener() {
		@Override
		public void onRefresh() {
			// Before any article request exists, refresh gestures are ignored.
			if (mRequestMusic == null) {
				return;
			}
			startRequest(0);
		}

		@Override
		public void onLoadMore() {
			if (mRequestMusic == null) {
				return;
			}
			// The next page follows the page of the last request or reply; for example, arg1 2
			// requests page 3.
			startRequest(mRequestMusic.getArg1() + 1);
		}
	};
}
