/*
 * Plays one article's audio and shows its lyrics in a scrolling list, as an abstract base that
 * leaves menu-grid clicks to subclasses. onInitViews picks a local or remote audio source and
 * loads the lyrics, either from the local file or by downloading them to a fixed file. It then
 * attaches the playback control bar and shows the cover image. Once lyrics parse, initLrc binds
 * the adapter and starts a handler loop that runs once a second, highlighting and scrolling to the
 * line for the current play position. Lyric clicks seek playback to that line. Shared storage
 * carries font limits and menu toggle states that updateMemuState turns into enabled or disabled
 * tabs.
 */
package com.dorratia.hiplayer.player.controller;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameImageLoader;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.util.net.HttpClientAsyncTask;
import com.dorratia.core.util.net.HttpClientListener;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.player.adapter.LRCItemAdapter;
import com.dorratia.hiplayer.player.model.LRCItem;
import com.dorratia.hiplayer.player.model.LRCItemPackage;
import com.dorratia.hiplayer.widget.player.view.HiMusicController;
import com.dorratia.hiplayer.widget.player.view.HiMusicPlayer;
import com.dorratia.hiplayer.widget.player.view.IHiMusicController;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 音频播放基类
 * 
 */
public abstract class MusicPlayerController extends FrameViewController {
	
	/**
	 * Upper bound of the lyric font size; with FONT_MIN it gives a default range of 12 to 24,
	 * stored in onFindViews and used as fallbacks in updateMemuState.
	 */
	public final static int FONT_MAX=24;
	public final static int FONT_MIN=12;
	
	protected ListView mMusicLrcListView;
	protected LRCItemAdapter mMusicLrcAdapter;
	protected ArticleItem mItem;
	protected HiMusicPlayer mPlayer;
	protected LRCItemPackage mLrcModel;
	
	protected TitleBackViewWrapper mTitleWrapper;
	protected TextView mNameView;
	protected TextView mNameAuthorView;
	protected TextView mNameTimeView;
	protected View mNameParentView;
	
	protected View mCoverView;
	protected ImageView mHeaderView;
	protected ImageView mContentView;

	protected GridView mMenuGridView;
	protected TabAdapter mMenuGridAdapter;
	
	protected HttpClientAsyncTask mDownLrcTask;
	
	protected HiMusicController mMusicController;
	
	/**
	 * Keeps the play tab in step with playback: it is disabled while playing and enabled while
	 * paused, so it can only be pressed when there is something to resume. mMenuGridAdapter must
	 * hold an item with ID_PLAY before these callbacks fire.
	 */
	private IHiMusicController.OnMusicControllerListener mOnMusicControllerListener=new IHiMusicController.OnMusicControllerListener() {
		
		@Override
		public void onResumePlayer(IHiMusicController sender) {
			TabModel item= getTabItemByType(TabModel.ID_PLAY);
			item.setEnabled(false);
			mMenuGridAdapter.notifyDataItemChanged();
		}
		
		@Override
		public void onPausePlayer(IHiMusicController sender) {
			TabModel item= getTabItemByType(TabModel.ID_PLAY);
			item.setEnabled(true);
			mMenuGridAdapter.notifyDataItemChanged(mMenuGridAdapter.getPosition(item));
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		return inflater
				.inflate(R.layout.layout_music, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		mMusicLrcListView = (ListView) view.findViewById(R.id.layout_music_lrc_list_id);
		
		mTitleWrapper = new TitleBackViewWrapper(this, view);
		mMenuGridView = (GridView) view.findViewById(R.id.layout_music_controller_grid_id);
		
		mNameView = (TextView) view.findViewById(R.id.layout_music_name_id);
		mCoverView=view.findViewById(R.id.layout_music_cover_id);
		
		mHeaderView = (ImageView) view.findViewById(R.id.layout_music_cover_header_img_id);
		mContentView = (ImageView) view.findViewById(R.id.layout_music_cover_content_img_id);
		
		mNameParentView= view.findViewById(R.id.layout_music_name_parent_id);
		mNameAuthorView = (TextView) view.findViewById(R.id.layout_music_author_name_id);
		mNameTimeView = (TextView) view.findViewById(R.id.layout_music_name_time_id);
		
		// Seeds storage with the font range so code reading these keys sees the bounds before any
		// lyrics are shown.
		this.getStorage().putInt("1005", FONT_MAX);
		this.getStorage().putInt("1006", FONT_MIN);
	}

	
	@Override
	protected void onInitViews(View view, FrameMessage message) {
		ListViewUtil.setDefaultSetting(mMusicLrcListView, false);
		mMusicLrcListView.setSmoothScrollbarEnabled(true);
		
		this.mItem = (ArticleItem) message.getObj();
		
		mTitleWrapper.setTitle(mItem.getChineseTitle());
		

		this.mPlayer=new HiMusicPlayer(getActivity());
		
		// The local file is used only when the package unzipped and the file exists on disk;
		// otherwise playback streams from the remote URL.
		if (mItem != null && mItem.isUnZipSuccess()
				&& new File(mItem.getLocalMp3Url()).exists()) {
			mPlayer.setMusicPath(mItem.getLocalMp3Url());
		} else {
			mPlayer.setMusicPath(mItem.getMp3Url());
		}
		
		mNameView.setText(mItem.getEnglishTitle());
		
		mNameAuthorView.setText(mItem.getAuthor());
		mNameTimeView.setText(mItem.getCreateTimeString());

		// Without a usable local lyric file, the lyrics are downloaded to a fixed path. onResult
		// builds the same path again, so the two strings must stay identical.
		if (mItem.isUnZipSuccess()
				&& new File(mItem.getLocalLrcUrl()).exists()) {
			dealLRC(mItem.getLocalLrcUrl());
		} else {
			mDownLrcTask = new HttpClientAsyncTask();
			HttpRequest request =new HttpRequest();
			request.setMethod(enumHttpMethod.Get);
			request.setBaseUrl(mItem.getLrcUrl());
			request.setDownloadFilename(SdcardUtil.getRootPath()+"lrc.lrc");
			mDownLrcTask.start(request, mOnHttpClientListener);
		}
		
		//默认使用我们提供的控制栏
		mMusicController = new HiMusicController(getActivity(), view);
		mMusicController.setOnMusicControllerListener(mOnMusicControllerListener);
		mPlayer.addMediaController(mMusicController);
		
		FrameImageLoader.getInstance().displayImage(mItem.getBigImageUrl(), mHeaderView);
	}
	
	/**
	 * Linear scan of the menu adapter for the first tab whose id equals type; returns null when no
	 * tab matches.
	 */
	protected TabModel getTabItemByType(int type){
		int count= mMenuGridAdapter.getCount();
		for (int i = 0; i < count; i++) {
			TabModel model=(TabModel) mMenuGridAdapter.getItem(i);
			if(model.getId()==type){
				return model;
			}
		}
		return null;
	}
	
	/**
	 * Recomputes each menu tab's enabled state from storage, with missing keys treated as true.
	 * For example, a current size of 24 with a maximum of 24 disables the font-add tab, and a size
	 * of 12 with a minimum of 12 disables the font-sub tab. The English toggle also hides the
	 * cover view when it is on and shows it when it is off.
	 */
	protected void updateMemuState(){
		int count= mMenuGridAdapter.getCount();
		for (int i = 0; i < count; i++) {
			TabModel item=(TabModel) mMenuGridAdapter.getItem(i);
			if(item.getId()==TabModel.ID_CH){
				boolean flag= getStorage().getBoolean(""+item.getId(), true);
				item.setEnabled(flag);
			}else if(item.getId()==TabModel.ID_EN){
				boolean flag= getStorage().getBoolean(""+item.getId(), true);
				item.setEnabled(flag);
				if(flag){
					mCoverView.setVisibility(View.GONE);
				}else{
					mCoverView.setVisibility(View.VISIBLE);
				}
			}else if(item.getId()==TabModel.ID_FONT_ADD){
				int size=getStorage().getInt("1007", FONT_MIN);
				int max=getStorage().getInt(""+item.getId(), FONT_MAX);
				if(size>=max){
					item.setEnabled(false);
				}else{
					item.setEnabled(true);
				}
			}else if(item.getId()==TabModel.ID_FONT_SUB){
				int size=getStorage().getInt("1007", FONT_MIN);
				int min=getStorage().getInt(""+item.getId(), FONT_MIN);
				if(size<=min){
					item.setEnabled(false);
				}else{
					item.setEnabled(true);
				}
			}
		}
	}
	
	@Override
	protected void onUnFindViews(View view, FrameMessage message) {
		// Removing pending MSG_UPDATE messages ends the once-a-second lyric loop, which would
		// otherwise keep rescheduling itself after the view is gone.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_UPDATE);
		}
		mPlayer.stopPlayback();
	}
	
	private HttpClientListener mOnHttpClientListener=new HttpClientListener() {
		@Override
		public void onUploadProgress(HttpClientTask sender,
				HttpRequest requestPara, long size, long currentSize) {
		}

		@Override
		public void onDownloadProgress(HttpClientTask sender,
				HttpRequest requestPara, long size, long currentSize) {
		}

		@Override
		public void onResult(HttpClientTask sender, HttpRequest requestPara,
				HttpResult result, int resultCode) {
			// The lyrics are parsed only on a successful download while the controller is still
			// alive. A failed download leaves the lyric list empty and never starts the update
			// loop.
			if(resultCode==HttpClientTask.STATE_OK&&!isDestoryed()){
				String lrcFilename=SdcardUtil.getRootPath()+"lrc.lrc";
				dealLRC(lrcFilename);
			}
		}
	};
	
	/**
	 * 解析LRC
	 */
	private void dealLRC(String filename) {
		// Stripping the byte-order mark must come before loadLrc, since the parser reads the same
		// file path. If parsing fails, nothing is bound and bLrcInited stays false.
		utf8ToUtf8withoutBOM(filename);
		LRCItemPackage model = new LRCItemPackage();
		boolean isOk = model.loadLrc(filename);
		if (isOk) {
			mLrcModel = model;
			// This can run on the download callback's thread, so the view work in initLrc is
			// posted to the main thread when needed.
			if(FrameHandler.isMainThread()){
				initLrc();
			}else{
				FrameHandler.sendMainThreadMessage(null, mOnMainListener);
			}
		}
	}
	
	/**
	 * 解析完成
	 */
	protected void onLrcCompeleted(){
		bLrcInited=true;
	}
	
	/**
	 * 去掉UTF-8 BOM文件 如果有BOM文件会读取不到内容
	 */
	 public static void utf8ToUtf8withoutBOM(String fileName) {
			// Opens the file read-write and checks its first three bytes. If they are the UTF-8
			// byte-order mark, it overwrites them in place with three bytes of 32 (ASCII spaces),
			// so the file length stays the same. A file shorter than one byte returns early, and
			// any I/O error is printed and ignored.
			File filetoBOM = new File(fileName);
			RandomAccessFile accessFile = null;
			try {
				byte[] bomt = new byte[3];
				accessFile = new RandomAccessFile(filetoBOM, "rw");
				if (accessFile.read(bomt) <= 0) {
					return;
				}

				if (((int) bomt[0] == -17) && ((int) bomt[1] == -69)
						&& ((int) bomt[2] == -65)) {
					accessFile.seek(0);
					accessFile.write(new byte[] { 32, 32, 32 });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (accessFile != null) {
					try {
						accessFile.close();
					} catch (Exception e) {
					}
				}
			}
		}
	
	/**
	 * Gate for onItemClick; it is set only after lyrics have been bound to the list.
	 */
	private boolean bLrcInited=false;
	 /**
     * 初始化歌词处理
     */
	private void initLrc(){
        // Binds parsed lyrics to the list, then starts the update loop. The order matters:
        // handleMessage uses mMusicLrcAdapter and mLrcModel, so both must exist before MSG_UPDATE
        // is sent.
        mMusicLrcAdapter = new LRCItemAdapter(getActivity(), mLrcModel.getItems(),this.getStorage());
        mMusicLrcListView.setOnItemClickListener(this);
        mMusicLrcListView.setAdapter(mMusicLrcAdapter);
        mMusicLrcAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessage(MSG_UPDATE);
        onLrcCompeleted();
	}
	
    private FrameHandler.OnMessageListener mOnMainListener = new FrameHandler.OnMessageListener() {
    	
		@Override
		public void onMessage(FrameMessage para) {
			initLrc();
		}
	};
    
    private int MSG_UPDATE = 100;
    /**
     * Index of the highlighted lyric line, -1 before any is chosen. mLastMoveIndex records the
     * last line scrolled to, so the list scrolls only when the highlight changes.
     */
    private int mCurrentIndex = -1;
    private int mLastMoveIndex = -1;
    /**
     * Runs on every MSG_UPDATE. While playing, it maps the current position and duration to a
     * lyric index, refreshes the highlight only when the index changes, and scrolls to it. It
     * reschedules itself after 1000 ms even while paused, so the loop lasts until onUnFindViews
     * removes it.
     */
    private Handler mHandler = new Handler() {

    	@Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                if (mPlayer.isPlaying()) {
                    int index = mLrcModel.LrcIndex(mPlayer.getCurrentPosition(),mPlayer.getDuration());
                    if (index != mCurrentIndex) {
                    	mMusicLrcAdapter.setCurrentPosition(index);
                    	mMusicLrcAdapter.notifyDataItemChanged();
                        mCurrentIndex = index;
                    }

                    if (mLastMoveIndex != mCurrentIndex) {
                        mLastMoveIndex = mCurrentIndex;
                        moveDisplay(mLastMoveIndex);
                    }
                }

                sendEmptyMessageDelayed(MSG_UPDATE, 1000);
            }

        }
    };

    /**
     * 滚动歌词到指定的行
     */
    private void moveDisplay(int index) {
        // Negative indexes are ignored. Scrolling happens only when the line sits within one row
        // of the first or last visible row; otherwise the list stays put.
        if (index >= 0) {
            int top = mMusicLrcListView.getFirstVisiblePosition();
            int bottom = mMusicLrcListView.getLastVisiblePosition();
            if (index <= (top + 1) || index >= (bottom - 1)) {
                // The first and last lines are scrolled to exactly. A line near the top scrolls to
                // index - 1 so one earlier line stays visible above it.
                if (index == 0 || index == (mMusicLrcListView.getCount() - 1))// 第一行和最后一行
                    mMusicLrcListView.smoothScrollToPosition(index);
                else {
                    if (index < (top + 1))
                        mMusicLrcListView.smoothScrollToPosition(index - 1);
                    else if (index > (top - 1))
                        mMusicLrcListView.smoothScrollToPosition(index + 1);
                }

            }
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Any click on the grid or the lyric list is refused with a toast until the lyrics have
		// been bound.
		if(!bLrcInited){
			Toast.makeText(getActivity(), "歌词未初始化", Toast.LENGTH_SHORT).show();
			return;
		}
		if(adapter==mMenuGridView){
			onMenuItemClick(adapter, view, position, id);
		}
		if(adapter==mMusicLrcListView){
			onLrcItemClick(adapter, view, position, id);
		}
	}
	
	public void onLrcItemClick(AdapterView<?> adapter, View view, int position, long id){
		// Seeks to the clicked line's start time and starts playback, which also resumes from
		// pause; a null item is ignored.
		LRCItem model=(LRCItem) adapter.getItemAtPosition(position);
        if(model!=null){
        	mPlayer.seekTo(model.Time);
        	mPlayer.start();
        }
	}
	
	public abstract void onMenuItemClick(AdapterView<?> adapter, View view, int position, long id);
}
