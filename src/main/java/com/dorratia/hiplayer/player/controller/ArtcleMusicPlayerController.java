/*
 * Adds a downloadable lesson to the music player: a five-button menu grid for download, Chinese
 * toggle, pause/resume and lyric font size, plus a resumable zip download. onFindViews builds the
 * menu and sets downItem, which onInitViews and every later download step reuse to swap the
 * download icon. A click routes by tab id; the download button either starts or stops the task,
 * tracked by bLoading. The download writes to a ".temp" file and reports progress on the main
 * thread. On success it records the article offline, renames the file and unzips it on a worker
 * thread.
 */
package com.dorratia.hiplayer.player.controller;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.PathUtil;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.util.net.HttpClientAsyncTask;
import com.dorratia.core.util.net.HttpClientListener;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.util.DownloadResHelper;
import com.dorratia.hiplayer.util.NetInfoHelper;
import com.dorratia.hiplayer.util.ZipUtil;
import com.cyrarel.en.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 单个课程
 * 可以下载
 */
public class ArtcleMusicPlayerController extends MusicPlayerController {

	/**
	 * Held so a second click on the download button can stop the running task.
	 */
	protected HttpClientAsyncTask mDownMp3Task;
	/**
	 * Toggled by initDownload on each accepted click, and reset to false in onResult.
	 */
	private boolean bLoading = false;
	/**
	 * The download tab, kept so its icon can be changed for progress and completion without
	 * searching the adapter's list.
	 */
	private TabModel downItem;

	@Override
	protected void onFindViews(View view, FrameMessage msg) {
		super.onFindViews(view, msg);
		// Must run here, before onInitViews, because onInitViews reads downItem and
		// mMenuGridAdapter.
		initArticleMenus();
		getStorage().putBoolean("1003", true);
	}

	@Override
	protected void onInitViews(View view, FrameMessage msg) {
		super.onInitViews(view, msg);
		mTitleWrapper.hide();

		//下载中和下载完成的图标
		if (mItem.isArticleZipLoaded()) {
			downItem.setResId(R.drawable.btn_btm_down_done);
			mMenuGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the tabs in grid order: download, Chinese, play, font up, font down. The five columns
	 * match these five tabs, so they fit on one row.
	 */
	private void initArticleMenus(){
		List<TabModel> menus = new LinkedList<>();
		TabModel item = new TabModel();
		item.setId(TabModel.ID_DOWN);
		item.setResId(R.drawable.icon_webview_down);
		downItem = item;
		menus.add(item);
		item = new TabModel();
		item.setId(TabModel.ID_CH);
		item.setResId(R.drawable.icon_music_chinese);
		menus.add(item);
		item = new TabModel();
		item.setId(TabModel.ID_PLAY);
		item.setResId(R.drawable.icon_music_playpause);
		menus.add(item);
		item = new TabModel();
		item.setId(TabModel.ID_FONT_ADD);
		item.setResId(R.drawable.icon_music_fontup);
		menus.add(item);
		item = new TabModel();
		item.setId(TabModel.ID_FONT_SUB);
		item.setResId(R.drawable.icon_music_fontdown);
		menus.add(item);
		mMenuGridAdapter = new TabAdapter(this.getActivity(), menus);
		mMenuGridView.setNumColumns(5);
		mMenuGridView.setAdapter(mMenuGridAdapter);
		updateMemuState();
		mMenuGridAdapter.notifyDataSetChanged();

		mMenuGridView.setOnItemClickListener(this);
	}

	/**
	 * Compares the clicked tab's id with each known id in turn, then refreshes the menu state and
	 * the adapter whatever was clicked.
	 */
	@Override
	public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		TabModel item = (TabModel) parent.getItemAtPosition(position);
		if (item.getId() == TabModel.ID_DOWN) {
			//下载
			initDownload(view);
		}
		if (item.getId() == TabModel.ID_PLAY) {
			//暂停
			mMusicController.doPauseResume();
		}
		if (item.getId() == TabModel.ID_CH) {
			//中英文切换
			boolean isChinese = getStorage().getBoolean(""+item.getId(), true);
			getStorage().putBoolean(""+item.getId(), !isChinese);
			mMusicLrcAdapter.notifyDataSetChanged();
		}
		if (item.getId() == TabModel.ID_EN) {
			//中英文切换
			boolean isChinese = getStorage().getBoolean(""+item.getId(), true);
			getStorage().putBoolean(""+item.getId(), !isChinese);
			mMusicLrcAdapter.notifyDataSetChanged();
		}
		if (item.getId() == TabModel.ID_FONT_ADD) {
			//lrc++
			int size = getStorage().getInt("1007", FONT_MIN);
			int max = getStorage().getInt("" + item.getId(), FONT_MAX);
			if (size < max) {
				getStorage().putInt("1007", (size+2));
				mMusicLrcAdapter.notifyDataSetChanged();
			}
		}
		if (item.getId() == TabModel.ID_FONT_SUB) {
			//lrc--
			int size = getStorage().getInt("1007", FONT_MIN);
			int min = getStorage().getInt("" + item.getId(), FONT_MIN);
			if (size > min) {
				getStorage().putInt("1007", (size-2));
				mMusicLrcAdapter.notifyDataSetChanged();
			}
		}
		if (item.getId() == TabModel.ID_COMMON) {
			//评论
			//发送参数到
			FrameMessage msg = new FrameMessage();
			msg.setObj(mItem);
			CommonArticleModel artItem = new CommonArticleModel();
			artItem.Name = mItem.getChineseTitle();
			artItem.UserName = mItem.getAuthor();
			artItem.CreateTime = new Date();
			artItem.SweatNum = 10;
			artItem.LikeNum = 20;
			artItem.RemarkName = "评论";
			artItem.RemarkNum = 218;
			msg.setTag(artItem);
			msg.getArgs().putBoolean(FLAG_BOOL_STACK, true);
			msg.getArgs().putBoolean(FLAG_BOOL_ANIMATION, true);
			startController(HomeAction.ACTION_COMMON_VIEW, msg);
		}
		updateMemuState();
		mMenuGridAdapter.notifyDataItemChanged();
	}

	private void initDownload(View view) {
		//下载完成则提示已下载
		if (mItem.isArticleZipLoaded()) {
			Toast.makeText(getActivity(), "文件已下载", Toast.LENGTH_SHORT).show();
			return;
		}
		//判断网络状态,2G/3G则不下载
		boolean isAllow = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getBoolean("ALLOW_NET_DOWNLOAD", true);
		if (!isAllow && NetInfoHelper.isNetMobile(this.getActivity())) {
			Toast.makeText(getActivity(), "当前为2G/3G网络，请切换到Wifi网络再下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The same button both starts and stops the download. bLoading is flipped after either
		// action, so the next click does the opposite.
		if (bLoading) {
			mDownMp3Task.stop();
		} else {
			download(view);
		}
		bLoading = !bLoading;
	}

	public void download(final View view) {
		// Shows the start-of-download icon at once, before any progress arrives.
		downItem.setResId(R.drawable.btn_btm_down_p00);
		mMenuGridAdapter.notifyDataSetChanged();

		mDownMp3Task = new HttpClientAsyncTask();
		HttpRequest request = new HttpRequest();
		request.setMethod(enumHttpMethod.Get);
		request.setBaseUrl(mItem.getArticleZip());

		final String zipFileName = PathUtil.getFileNameFromURL(mItem
				.getArticleZip());
		final String fileName = SdcardUtil.getMp3RootPath() + zipFileName;
		final String tempName = fileName.concat(".temp");
		// If a ".temp" file is left from an earlier try, its length is passed as the download
		// position so the request continues from there.
		File file = new File(tempName);
		if (file.isFile()) {
			System.out.println("断点下载文件");
			request.setDownloadFilePosition(file.length());
		}

		request.setDownloadFilename(tempName);
		mDownMp3Task.start(request, new HttpClientListener() {

			@Override
			public void onUploadProgress(HttpClientTask sender,
										 HttpRequest requestparam, long totallen, long len) {
			}

			@Override
			public void onResult(HttpClientTask sender,
								 HttpRequest requestparam, HttpResult result,
								 int resultCode) {

				// Cleared on every result, so the next click starts a new download rather than
				// calling stop.
				bLoading = false;
				if (resultCode == HttpClientTask.STATE_OK) {
					// The icon change touches the adapter, so it runs at once on the main thread
					// or is posted there from another thread.
					if (FrameHandler.isMainThread()) {
						downItem.setResId(R.drawable.btn_btm_down_done);
						mMenuGridAdapter.notifyDataSetChanged();
					} else {
						FrameHandler.sendMainThreadMessage(null,
								new FrameHandler.OnMessageListener() {

									@Override
									public void onMessage(FrameMessage msg) {
										downItem.setResId(R.drawable.btn_btm_down_done);
										mMenuGridAdapter.notifyDataSetChanged();
									}
								});
					}

					// 本地数据记录
					OfflineArticleHelper.getInstance().addOfflineArticle(
							mItem);

					// 重命名文件
					System.out.println("下载成功，重命名");
					// The .temp file gets its final name only after a result with resultCode 4, so a
					// partial file never sits under the final name.
					File file = new File(tempName);
					file.renameTo(new File(fileName));

					//开启线程解压
					new Thread( new Runnable() {
						@Override
						public void run() {
							try {
								ZipUtil.unZipFiles(
										fileName,
										SdcardUtil.getMp3RootPath()
												+ zipFileName.substring(0,
												zipFileName.indexOf('.')) + "/");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} ).start();
				} else {
					System.out.println("下载失败" + resultCode);
				}
			}

			@Override
			public void onDownloadProgress(HttpClientTask sender,
										   HttpRequest requestparam, long totallen, final long len) {
				// Scales progress to 0–1000 per mille rather than percent. For example, 250 of
				// 1000 bytes gives 250.
				final int progress = (int) (((float)len) / totallen * 1000);
				if (FrameHandler.isMainThread()) {
					updateProgress(view, progress);
				} else {
					FrameHandler.sendMainThreadMessage(null,
							new FrameHandler.OnMessageListener() {

								@Override
								public void onMessage(FrameMessage msg) {
									updateProgress(view, progress);
								}
							});
				}
			}
		});
	}

	/**
	 * Maps the per-mille value to an icon through DownloadResHelper. It also records the progress
	 * in the application under the article id, so other screens can read the download state.
	 */
	public void updateProgress(View view, int progress) {
		downItem.setResId(DownloadResHelper.getDownResByProgress(progress));
		mMenuGridAdapter.notifyDataSetChanged();

		//添加下载状态
		MainApplication.getApplication().updateProgress(mItem.getId(), progress);
	}

}
