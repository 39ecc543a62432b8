/*
 * Runs a music guessing quiz: it loads one question at a time by a saved index, plays the
 * question's audio, shows its picture under a cover, lists answer choices and keeps a points total
 * in the integral field. onInitViews reads the saved index, disables the buttons and sends a
 * request. onResult passes an ArticlePackage through dealMusicList to onDealArticleResult, which
 * saves the index, enables the buttons and calls startPlayer. Moving on, by the Next button or by
 * confirming an answer dialog, saves index plus one and reruns onUnFindViews, onInitViews and
 * onRegisterViews in that order, so the old player is stopped before the next request goes out.
 * All dialogs share mDialog, and each listener dismisses through it.
 */
package com.dorratia.hiplayer.player.controller;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameImageLoader;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.hiplayer.framework.APIStatus;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.ArticlePackage;
import com.dorratia.hiplayer.player.adapter.AnswerAdapter;
import com.dorratia.hiplayer.player.model.AnswerItem;
import com.dorratia.hiplayer.ui.ListViewForScrollView;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.widget.player.view.HiMusicController;
import com.dorratia.hiplayer.widget.player.view.HiMusicPlayer;
import com.dorratia.hiplayer.widget.player.view.IHiMusicController;
import com.dorratia.hiplayer.widget.player.view.IHiMusicController.OnMusicControllerListener;
import com.dorratia.hiplayer.wrapper.DialogWrapper;
import com.dorratia.hiplayer.wrapper.DialogWrapper.OnDialogListener;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

/**
 * 疯狂猜猜主界面
 * 
 * 
 */
public class GuessMusicPlayerController extends FrameViewController {

	protected TitleBackViewWrapper  mTitleWrapper;
	protected HiMusicController     mMusicController;
	protected HiMusicPlayer         mPlayer;
	protected ListViewForScrollView mListView;
	
	protected ImageView             mTipImageView;
	/**
	 * Covers the question picture until a tip is bought; onInitViews makes it visible again for
	 * every question.
	 */
	protected ImageView             mMainCoverImageView;
	protected ImageView             mPlayImageView;
	protected ImageView             mErrorImageView;
	protected ImageView             mMainImageView;
	
	protected TextView              mAskNameView;
	protected View                  mTotalCentView;
	protected TextView              mNextAskView;
	
	/**
	 * The question now being played, always the first entry of the last successful response.
	 */
	protected ArticleItem           mItem;
	
	/**
	 * The last request sent; its arg1 is the current question index, read back whenever index plus
	 * one is saved.
	 */
	protected FrameMessage          mRequestMusic;
	
	/**
	 * Holds only the most recently created dialog, and every listener dismisses through this
	 * field, so creating a new dialog replaces the reference the listeners use.
	 */
	private Dialog                  mDialog;
	/**
	 * Rebuilt for each question in initAnswers, so IsDelete marks and the chosen position start
	 * fresh per question.
	 */
	private AnswerAdapter           mListAdapter;
	
	/**
	 * Keeps the play icon in step with the player: selected means paused, unselected means
	 * playing.
	 */
	private OnMusicControllerListener mOnMusicControllerListener = new OnMusicControllerListener() {
		@Override
		public void onResumePlayer(IHiMusicController sender) {
			mPlayImageView.setSelected(false);
		}
		@Override
		public void onPausePlayer(IHiMusicController sender) {
			mPlayImageView.setSelected(true);
		}
	};
	
	/**
	 * Held only in memory for this controller; moving to the next question reruns onInitViews,
	 * which does not reset it. Example: 100, two tips (-4), then a correct answer (+3) gives 99.
	 */
	private int integral = 100;//积分
	/**
	 * Used for the answer-result dialog; OK runs the same advance-to-next-question sequence as the
	 * Next button.
	 */
	private OnDialogListener mOnDialogListener = new OnDialogListener() {
		@Override
		public void onClickOk(DialogWrapper sender) {
			mDialog.dismiss();
			getStorage().putInt(KEY_INDEX, Integer.valueOf(mRequestMusic.getArg1()) + 1);
			onUnFindViews(getRootView(), getMessage());
			onInitViews(getRootView(), getMessage());
			onRegisterViews(getRootView(), getMessage());
		}
		@Override
		public void onClickCancel(DialogWrapper sender) {
			mDialog.dismiss();
		}
	};
	
	/**
	 * Shown when answering without being logged in; OK opens the login controller with an empty
	 * message.
	 */
	private OnDialogListener mOnLoginDialogListener = new OnDialogListener() {
		@Override
		public void onClickOk(DialogWrapper sender) {
			mDialog.dismiss();
			FrameMessage msg = new FrameMessage();
			startController(UserAction.ACTION_LOGIN, msg);
		}
		@Override
		public void onClickCancel(DialogWrapper sender) {
			mDialog.dismiss();
		}
	};
	
	/**
	 * Shown when there are too few points to answer; both buttons only close the dialog.
	 */
	private OnDialogListener mOnIntegralDialogListener = new OnDialogListener() {
		@Override
		public void onClickOk(DialogWrapper sender) {
			mDialog.dismiss();
		}
		@Override
		public void onClickCancel(DialogWrapper sender) {
			mDialog.dismiss();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			FrameMessage msg) {
		
		// Inflated with a null parent, so the root's layout params are not resolved against a
		// container.
		return inflater.inflate(R.layout.layout_guess, null);
	}

	@Override
	protected void onFindViews(View view, FrameMessage message) {
		mTitleWrapper      = new TitleBackViewWrapper(this, view);
		// The title bar is hidden here; the setTitle call in onInitViews still runs on the hidden
		// wrapper.
		mTitleWrapper.hide();
		
		mMainImageView     = (ImageView) view.findViewById(R.id.layout_guess_image_id);
		mMainCoverImageView     = (ImageView) view.findViewById(R.id.layout_guess_image_cover_id);
		
		mPlayImageView     = (ImageView) view.findViewById(R.id.layout_guess_player_id);
		mErrorImageView    = (ImageView) view.findViewById(R.id.layout_guess_error_id);
		mTipImageView      = (ImageView) view.findViewById(R.id.layout_guess_image_tip_id);
		
		mAskNameView       = (TextView)  view.findViewById(R.id.layout_guess_title_name_id);
		mListView          = (ListViewForScrollView) view.findViewById(R.id.layout_guess_list_id);

		mTotalCentView     = view.findViewById(R.id.layout_guess_total_cent_id);
		mNextAskView       = (TextView)  view.findViewById(R.id.layout_guess_next_id);
	}

	@Override
	protected void onInitViews(View view, FrameMessage message) {

		mTitleWrapper.setTitle("疯狂猜猜");
		ListViewUtil.setDefaultSetting(mListView, false);
		
		mMainCoverImageView.setVisibility(View.VISIBLE);
		// The buttons stay disabled until onDealArticleResult enables them, so their handlers,
		// which use mPlayer, mMusicController and mListAdapter, cannot run before startPlayer
		// creates those objects.
		disableTools();
		
		// The saved question index, 0 on first launch.
		int pageIndex = readerCache();
		startRequest(pageIndex);
	}
	
	private void disableTools() {
		mPlayImageView.setEnabled(false);
		mErrorImageView.setEnabled(false);
		mTipImageView.setEnabled(false);
		mTotalCentView.setEnabled(false);
		mNextAskView.setEnabled(false);
	}
	
	private void enableTools() {
		mPlayImageView.setEnabled(true);
		mErrorImageView.setEnabled(true);
		mTipImageView.setEnabled(true);
		mTotalCentView.setEnabled(true);
		mNextAskView.setEnabled(true);
	}
	
	/**
	 * Creates a fresh player and controller for each question; onUnFindViews releases and stops
	 * them before the next one. The listener binding keeps the play icon in step with pause and
	 * resume.
	 */
	private void startPlayer(ArticleItem item) {
		mPlayer  = new HiMusicPlayer(getActivity());
		mPlayer.setMusicPath(item.getMp3Url());
		mMusicController = new HiMusicController(getActivity(), getView());
		mMusicController.setOnMusicControllerListener(mOnMusicControllerListener);
		mPlayer.addMediaController(mMusicController);
		
		mAskNameView.setText(item.getChineseTitle());

		initAnswers(item);
		
		FrameImageLoader.getInstance().displayImage(item.getSmallImageUrl(), mMainImageView);
	}
	
	/**
	 * Builds a new adapter from the question's answers, discarding any marks from the previous
	 * question.
	 */
	private void initAnswers(ArticleItem item) {
		mListAdapter = new AnswerAdapter(getActivity(), item.getAnswerItems());
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRegisterViews(View view, FrameMessage message) {
		mPlayImageView.setOnClickListener(this);
		mErrorImageView.setOnClickListener(this);
		mTipImageView.setOnClickListener(this);
		mTotalCentView.setOnClickListener(this);
		mNextAskView.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Relies on startPlayer having run, since it dereferences mMusicController and mPlayer.
	 */
	@Override
	protected void onUnFindViews(View view, FrameMessage message) {
		mMusicController.release();
		mPlayer.stopPlayback();
	}
	
	@Override
	public void onClick(View v) {
		// Removing a wrong answer is allowed once per question and costs 2 points, deducted only
		// when the dialog is confirmed.
		if (v == mErrorImageView) {
			if (checkClearError()) {
				return;
			}
			
			OnDialogListener listener = new OnDialogListener() {
				@Override
				public void onClickOk(DialogWrapper sender) {
					mDialog.dismiss();
					integral -= 2;
					// Points are deducted before the answer is marked.
					dealErrorClick();
				}
				@Override
				public void onClickCancel(DialogWrapper sender) {
					mDialog.dismiss();
				}
			};
			
			showClearWrongDialog(listener, "去掉一个错误答案，将扣除您2积分，继续吗？", true);
			return;
		}
		
		// No return here, but the checks below compare v against other views, so none of them
		// matches.
		if (v == mPlayImageView) {
			mMusicController.doPauseResume();
		}
		
		if (v == mTipImageView) {
			// A tip is offered only while the cover is showing, so each question allows one tip;
			// otherwise the click is ignored.
			if (mMainCoverImageView.getVisibility() == View.VISIBLE) {
				OnDialogListener listener = new OnDialogListener() {
					@Override
					public void onClickOk(DialogWrapper sender) {
						mDialog.dismiss();
						integral -= 2;
						mMainCoverImageView.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onClickCancel(DialogWrapper sender) {
						mDialog.dismiss();
					}
				};
				
				showClearWrongDialog(listener, "显示一个提示图片，将扣除您2积分，继续吗？", true);
			}
			return;
		}
		
		if (v == mNextAskView) {
			// Same sequence as mOnDialogListener's OK: save the next index, tear down,
			// re-initialise and re-register.
			getStorage().putInt(KEY_INDEX, Integer.valueOf(mRequestMusic.getArg1()) + 1);
			onUnFindViews(getRootView(), getMessage());
			onInitViews(getRootView(), getMessage());
			onRegisterViews(getRootView(), getMessage());
		}
	}
	
	private void showClearWrongDialog(OnDialogListener listener, String info, boolean bCancel) {
		// Defaults the OK button label to the "continue" text.
		showClearWrongDialog(listener, info, bCancel, "继续");
	}
	
	private void showClearWrongDialog(OnDialogListener listener, String info, boolean bCancel, String positiveText) {
		// Each call builds a new dialog from layout_dialog and replaces mDialog.
		this.mDialog = new Dialog(getActivity());
		// Android requires window features to be requested before setContentView; reversing these
		// calls throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
		mDialog.setContentView(v);
		DialogWrapper wrapper = new DialogWrapper(getActivity(), v);
		wrapper.setOnDialogListener(listener);
		
		//进行弹窗提示
		wrapper.setInfo(info);
		wrapper.setName("温馨提示");
		// Passing false hides Cancel, as the end-of-quiz notice does.
		wrapper.setCancelVisibility(bCancel ? View.VISIBLE : View.GONE);
		wrapper.setOkText(positiveText);
		
		mDialog.show();
	}
	
	//判断是否已经去掉过错误答案
	private boolean checkClearError() {
		boolean isDel = false;
		int count = mListAdapter.getCount();
		AnswerItem item = null;
		for (int index = 0; index < count; index++) {
			item = (AnswerItem)mListAdapter.getItem(index);
			if (item.IsDelete) {
				isDel =  true;
				break;
			}
		}
		
		if (isDel) {
			Toast.makeText(getActivity(), "已经提示过错误答案，不能再进行提示", Toast.LENGTH_SHORT).show();
		}
		return isDel;
	}
	
	/**
	 * Marks the first answer whose IsSuccess is false. Example: answers [correct, wrong, wrong]
	 * mark only the second, then the list is redrawn.
	 */
	private void dealErrorClick() {
		AnswerItem item = null;
		int count = mListAdapter.getCount();
		for (int index = 0; index < count; index++) {
			item = (AnswerItem)mListAdapter.getItem(index);
			if (item.IsSuccess == false) {
				item.IsDelete = true;
				break;
			}
		}
		
		mListAdapter.notifyDataItemChanged();
	}
	
	@Override
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result) {
		
		// Results of any other type are ignored.
		if (result.getObj() instanceof ArticlePackage) {
			dealMusicList((ArticlePackage)result.getObj());
		}
	}
	
	protected void startRequest(int pageIndex) {
		mRequestMusic = getRequestParams();
		// arg1 carries the question index to the data controller.
		mRequestMusic.setArg1(pageIndex);
		startDataController(HomeAction.ACTION_HOME_DATA, mRequestMusic);
	}

	protected FrameMessage getRequestParams() {
		// Builds a new message of type KEY_GUESSING with obj "0"; it also assigns the field, which
		// startRequest then sets to this same object.
		mRequestMusic  = new FrameMessage();
		mRequestMusic.setType(HomeAction.KEY_GUESSING);
		mRequestMusic.setObj(String.valueOf("0"));
		return mRequestMusic;
	}
	
	private void dealMusicList(ArticlePackage pack) {
		// A non-OK status or null data is dropped without a message, and the buttons stay
		// disabled.
		if (pack.StatusCode == APIStatus.RESULT_OK && pack.getData() != null) {
			onDealArticleResult(pack);
		}
	}
	
	protected void onDealArticleResult(ArticlePackage pack) {
		// Reached from dealMusicList only with non-null data, so here only the empty list applies,
		// treated as the end of all questions: +100 points and an OK-only dialog. The saved index
		// is not changed, so it still points at the index that returned nothing.
		if (pack == null 
			|| pack.getData() == null
			|| pack.getData().size() == 0) {
			
			OnDialogListener listener = new OnDialogListener() {
				@Override
				public void onClickOk(DialogWrapper sender) {
					mDialog.dismiss();
				}
				@Override
				public void onClickCancel(DialogWrapper sender) {
					mDialog.dismiss();
				}
			};
			
			integral += 100;
			showClearWrongDialog(listener, "太惊人了，您答完了所有的题，这需要怎样的耐力呢？+100积分压压惊！", false, "确定");
			return;
		}
		
		// The index is saved only after a question has loaded, so reopening the screen resumes at
		// this question.
		getStorage().putInt(KEY_INDEX, Integer.valueOf(mRequestMusic.getArg1()));
		enableTools();
		mItem = pack.getData().get(0);
		startPlayer(mItem);
	}
	
	/**
	 * Storage key for the current question index.
	 */
	private static final String KEY_INDEX = "key_index";
	private int readerCache() {
		return getStorage().getInt(KEY_INDEX, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Only clicks on the answer list are handled.
		if (adapter == mListView) {
			mDialog = new Dialog(getActivity());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
			mDialog.setContentView(v);
			
			DialogWrapper wrapper = new DialogWrapper(getActivity(), v);
			
			// Checks run in order: login first, then points, then the answer itself.
			if (UserSetting.getInstance(getActivity()).isLogin() == false) {
				//未登录时提示先登录
				wrapper.setName("温馨提示");
				wrapper.setInfo("您还没有登录，请先登录！");
				wrapper.setOnDialogListener(mOnLoginDialogListener);
			} else {
				// Needs at least 3 points. With 3 points a wrong answer leaves 0; with 2 points
				// answering is blocked.
				if (integral < 3) {
					wrapper.setName("温馨提示");
					wrapper.setInfo("对不起，您的积分不足，继续加油赚积分噢！");
					wrapper.setOnDialogListener(mOnIntegralDialogListener);
				} else {
					//设置答案
					mListAdapter.setCurrentPosition(position);
					mListAdapter.notifyDataItemChanged();
					
					AnswerItem item = (AnswerItem) mListAdapter.getItem(position);
					if (item.IsSuccess) {
						integral += 3;
						wrapper.setName("答案正确");
						wrapper.setInfo("恭喜您答对了，+3积分！");
					} else {
						integral -= 3;
						wrapper.setName("答案错误");
						wrapper.setInfo("真遗憾打错了，-3积分！");
					}
					// Only OK is shown, so closing the result always moves on through
					// mOnDialogListener.
					wrapper.setCancelVisibility(View.GONE);
					
					wrapper.setOnDialogListener(mOnDialogListener);
				}
			}
			
			mDialog.show();
		}
	}
}
