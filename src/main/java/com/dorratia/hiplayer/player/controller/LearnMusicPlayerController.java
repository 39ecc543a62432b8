/*
 * Configures the listening-practice variant of the music player screen on top of
 * MusicPlayerController. It adds a five-button menu grid, puts a share button in the title bar and
 * fills the name, author and time views from mItem. Menu taps reach onMenuItemClick, which pauses
 * or resumes playback, flips a stored flag, steps the lyric font size, or opens comments. Settings
 * persist through getStorage(), and the lyric adapter and menu state are refreshed afterwards.
 */
package com.dorratia.hiplayer.player.controller;

import android.view.View;
import android.widget.AdapterView;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.share.ShareUtil;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper.OnTitleClickListener;
import com.cyrarel.en.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 实战听力控制器
 * 
 * 
 */
public class LearnMusicPlayerController extends MusicPlayerController {

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		super.onFindViews(view, message);
		// Stores false under key "1003" before the menus are built, so the updateMemuState call in
		// initArticleMenus runs after this write.
		getStorage().putBoolean("1003", false);
		initArticleMenus();
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {
		// The superclass runs first; mItem must be non-null once it returns, since it is
		// dereferenced below.
		super.onInitViews(view, message);
		mTitleWrapper.show();
		mTitleWrapper.setTitle("实战听力");
		mTitleWrapper.setOnTitleClickListener(mOnTitleListener);
		mTitleWrapper.setRightImage(R.drawable.bg_title_share);
		
		mNameView.setText(mItem.getEnglishTitle());
		mNameView.setSingleLine(true);
		
		// The author view receives the creation time string, not the author.
		mNameAuthorView.setText(mItem.getCreateTimeString());
		mNameTimeView.setText("0");
	}
	
	private void initArticleMenus() {
		// The list order sets the button order; with five items and five columns, the grid forms a
		// single row.
		List<TabModel> list = new LinkedList<TabModel>();
		
		TabModel item = new TabModel();
		item.setId(TabModel.ID_EN);
		item.setResId(R.drawable.icon_music_english);
		list.add(item);
		
		item = new TabModel();
		item.setId(TabModel.ID_COMMON);
		item.setResId(R.drawable.icon_webview_comment);
		list.add(item);
		
		item = new TabModel();
		item.setId(TabModel.ID_PLAY);
		item.setResId(R.drawable.icon_music_playpause);
		list.add(item);
		
		item = new TabModel();
		item.setId(TabModel.ID_FONT_ADD);
		item.setResId(R.drawable.icon_music_fontup);
		list.add(item);
		
		item = new TabModel();
		item.setId(TabModel.ID_FONT_SUB);
		item.setResId(R.drawable.icon_music_fontdown);
		list.add(item);
		
		this.mMenuGridAdapter = new TabAdapter(getActivity(), list);
		mMenuGridView.setAdapter(mMenuGridAdapter);
		mMenuGridView.setNumColumns(5);
		
		// State is updated before notifyDataSetChanged so the first draw already reflects it.
		updateMemuState();
		
		mMenuGridAdapter.notifyDataSetChanged();
		
		mMenuGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Only the right button is handled, opening the share dialog and returning true; left and
	 * center return false.
	 */
	private OnTitleClickListener mOnTitleListener = new OnTitleClickListener() {
		@Override
		public boolean onClickRight(TitleViewWrapper sender) {
			ShareUtil shareUtil = new ShareUtil(getActivity());
			shareUtil.showShareDialog();
			return true;
		}
		@Override
		public boolean onClickLeft(TitleViewWrapper sender) {
			return false;
		}
		@Override
		public boolean onClickCenter(TitleViewWrapper sender) {
			return false;
		}
	};

	@Override
	public void onMenuItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// Each branch tests a different id, so at most one of them runs per tap.
		TabModel item = (TabModel) adapter.getItemAtPosition(position);
		if (item.getId() == TabModel.ID_PLAY) {
			mMusicController.doPauseResume();
		}
		if (item.getId() == TabModel.ID_CH) {
			boolean isChinese = getStorage().getBoolean("" + item.getId(), true);
			getStorage().putBoolean("" + item.getId(), !isChinese);
			mMusicLrcAdapter.notifyDataSetChanged();
		}
		if (item.getId() == TabModel.ID_EN) {
			// The flag is keyed by the id as a decimal string and defaults to true, so the first
			// tap stores false.
			boolean isChinese = getStorage().getBoolean("" + item.getId(), true);
			getStorage().putBoolean("" + item.getId(), !isChinese);
			mMusicLrcAdapter.notifyDataSetChanged();
		}
		if (item.getId() == TabModel.ID_FONT_ADD) { //增加字体
			// The size is stored under "1007" (default FONT_MIN) and grows by 2 while below the
			// limit stored under ID_FONT_ADD's key (default FONT_MAX). Example: FONT_MAX-2 becomes
			// FONT_MAX, and a further tap changes nothing.
			int size = getStorage().getInt("1007", FONT_MIN);
			if (size < getStorage().getInt("" + item.getId(), FONT_MAX)) {
				getStorage().putInt("1007", size + 2);
				mMusicLrcAdapter.notifyDataSetChanged();
			}
			
		}
		if (item.getId() == TabModel.ID_FONT_SUB) { //减小字体
			int size = getStorage().getInt("1007", FONT_MIN);
			// Shrinks by 2 while above the limit stored under ID_FONT_SUB's key, which defaults to
			// FONT_MIN.
			if (size > getStorage().getInt("" + item.getId(), FONT_MIN)) {
				getStorage().putInt("1007", size - 2);
				mMusicLrcAdapter.notifyDataSetChanged();
			}
			
		}
		if (item.getId() == TabModel.ID_COMMON) { //评论
			// When not logged in, this opens login and returns early, skipping the menu refresh at
			// the end.
			if (UserSetting.getInstance(getActivity()).isLogin() == false) {
				FrameMessage msg = new FrameMessage();
				startController(UserAction.ACTION_LOGIN, msg);
				return;
			}
			
			FrameMessage args = new FrameMessage();
			args.setObj(mItem);

			// Passed as the message tag: title, author, the current time and the fixed counts 10,
			// 20 and 218.
			CommonArticleModel artItem = new CommonArticleModel();
			artItem.Name       = mItem.getEnglishTitle();
			artItem.UserName   = mItem.getAuthor();
			artItem.CreateTime = new Date();
			artItem.SweatNum   = 10;
			artItem.LikeNum    = 20;
			artItem.RemarkName = "评论";
			artItem.RemarkNum  = 218;
			args.setTag(artItem);
			// Sets the stack and animation flags for the comment controller.
			args.getArgs().putBoolean(FLAG_BOOL_STACK, true);
			args.getArgs().putBoolean(FLAG_BOOL_ANIMATION, true);
			startController(HomeAction.ACTION_COMMON_VIEW, args);
		}
		
		// Runs after every branch except the early return for login.
		updateMemuState();
		mMenuGridAdapter.notifyDataItemChanged();
	}
}
