/*
 * Static, process-wide entry point to the frame. init stores the context, a project path and two
 * container layout ids in a FrameManagerModel, and the other methods read that model or hand off
 * to FrameAction. It also keeps two independent integer states, one for the host lifecycle (set by
 * the onX methods and tested by the isX methods) and one for the frame as a whole, plus a
 * registered OnFrameListener. The start, show, hide and send methods pass a null source
 * controller, so they serve callers outside any view controller.
 */
package com.dorratia.core.frame;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.model.FrameModel;
import com.dorratia.core.frame.util.LogManager;
import com.dorratia.core.frame.util.ValueStorage;

public class FrameManager {
	/**
	 * Lifecycle state values; mState holds exactly one of them, so each isX check is true only for
	 * the latest onX call. For example, after onStart and then onResume, isStart returns false.
	 */
	public static final int STATE_DEFAULT = -1;
	public static final int STATE_CREATE = 0;
	public static final int STATE_START = 1;
	public static final int STATE_RESUME = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_STOP = 4;
	public static final int STATE_DESTORY = 5;
	/**
	 * Frame state values, kept in mFrameState separately from the lifecycle state; setFrameState
	 * accepts any int, and only 2 and 3 make isFrameLoaded or isFrameDestoryed true.
	 */
	public static final int FRAME_STATE_DEFAULT = -1;
	public static final int FRAME_STATE_LOADED = 2;
	public static final int FRAME_STATE_DESTORYED = 3;
	private static FrameManagerModel mParamModel;
	private static OnFrameListener mOnFrameListener;
	private static int mState = STATE_DEFAULT;
	private static int mFrameState = FRAME_STATE_DEFAULT;

	/**
	 * init must have run first; before that mParamModel is null and this call throws
	 * NullPointerException.
	 */
	public static Context getMainContext() {
		return mParamModel.getContext();
	}

	public static void setFrameState(int state) {
		mFrameState = state;
	}

	public static boolean isFrameLoaded() {
		return mFrameState == FRAME_STATE_LOADED;
	}

	public static boolean isFrameDestoryed() {
		return mFrameState == FRAME_STATE_DESTORYED;
	}

	/**
	 * 当前日志是否开启
	 * */
	public static boolean isOpenLog() {
		return LogManager.isOpen();
	}

	/**
	 * 开启控制台日志
	 * */
	public static void openLog() {
		LogManager.openLog();
	}

	/**
	 * 关闭控制台日志
	 * */
	public static void closeLog() {
		LogManager.closeLog();
	}

	public static boolean isCreate() {
		return mState == STATE_CREATE;
	}

	public static boolean isStart() {
		return mState == STATE_START;
	}

	public static boolean isResume() {
		return mState == STATE_RESUME;
	}

	public static boolean isPause() {
		return mState == STATE_PAUSE;
	}

	public static boolean isStop() {
		return mState == STATE_STOP;
	}

	public static boolean isDestory() {
		return mState == STATE_DESTORY;
	}

	public static void onCreate() {
		mState = STATE_CREATE;
	}

	public static void onStart() {
		mState = STATE_START;
	}

	public static void onResume() {
		mState = STATE_RESUME;
	}

	public static void onPause() {
		mState = STATE_PAUSE;
	}

	public static void onStop() {
		mState = STATE_STOP;
	}

	public static void onDestory() {
		mState = STATE_DESTORY;
	}

	/**
	 * Replaces any earlier model with a new one, so a second call discards the previous settings,
	 * including storage that was already built. projectName is stored as the model's path.
	 */
	public static void init(Context context, String projectName,
			int businessLayerResId, int dialogLayerResId) {
		mParamModel = new FrameManagerModel();
		mParamModel.setContext(context);
		mParamModel.setPath(projectName);
		mParamModel.setBusinessLayerResId(businessLayerResId);
		mParamModel.setDialogLayerResId(dialogLayerResId);
	}

	public static void unInit() {

	}

	/**
	 * Returns null until init has been called, and the start methods below dereference it
	 * directly.
	 */
	public static FrameManagerModel getParams() {
		return mParamModel;
	}

	/**
	 * 弹出上一个Fragment
	 * */
	public static void popBackStack(FragmentManager fm) {
		fm.popBackStack();
	}

	/**
	 * 弹出切换栈id以上的，包括此id的
	 * */
	public static void popBackStack(FragmentManager fm, int id) {
		fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * 显示一个控制器为对话框样式
	 * 
	 * @param controllerId
	 *            要启动的框架控制器的标示
	 * @return 为添加的控制器加以唯一栈标示，并返回标示id值
	 * @param args
	 *            要传递的参数
	 * */
	public static int startControllerDialog(String controllerId,
			FragmentManager fragmentManager, FrameMessage args) {
		// Differs from startController only in the target container, which is the dialog layer id
		// given to init; returns the index that FrameAction assigns.
		return FrameAction.startViewController(null, controllerId,
				getParams().getDialogLayerResId(), fragmentManager, args);
	}

	/**
	 * 显示一个控制器
	 * 
	 * @param controllerId
	 *            要启动的框架控制器的标示
	 * @return 为添加的控制器加以唯一栈标示，并返回标示id值
	 * @param args
	 *            要传递的参数
	 * */
	public static int startController(String controllerId,
			FragmentManager fragmentManager, FrameMessage args) {
		// Targets the business layer container id given to init.
		return FrameAction.startViewController(null, controllerId,
				getParams().getBusinessLayerResId(), fragmentManager, args);
	}

	/**
	 * 显示一个控制器
	 * 
	 * @param controllerId
	 *            要启动的框架控制器的标示
	 * @return 为添加的控制器加以唯一栈标示，并返回标示id值
	 * @param args
	 *            要传递的参数
	 * */
	public static int startController(String controllerId, int containerViewId,
			FragmentManager fragmentManager, FrameMessage args) {
		return FrameAction.startViewController(null, controllerId,
				containerViewId, fragmentManager, args);
	}

	/**
	 * 显示一个已添加的控制器
	 * 
	 * @return 是否显示成功
	 * */
	public static boolean showController(FragmentManager fragmentManager,
			String controllerId) {
		return FrameAction.showController(fragmentManager, controllerId);
	}

	/**
	 * 隐藏一个添加了的控制器
	 * 
	 * @return 是否隐藏成功
	 * */
	public static boolean hideController(FragmentManager fragmentManager,
			String controllerId) {
		return FrameAction.hideController(fragmentManager, controllerId);
	}

	/**
	 * 给一个控制器发送参数
	 * */
	public static boolean sendPara(FragmentManager fragmentManager,
			String controllerId, FrameMessage args) {
		// Defaults isHistoryStack to false.
		return sendPara(fragmentManager, controllerId, args, false);
	}

	/**
	 * 给一个控制器发送参数
	 * */
	public static boolean sendPara(FragmentManager fragmentManager,
			String controllerId, FrameMessage args, boolean isHistoryStack) {
		return FrameAction.sendPara(fragmentManager, null, controllerId, args,
				isHistoryStack);
	}

	public static class FrameManagerModel extends FrameModel {
		private static final long serialVersionUID = 1422267967691834833L;
		private Context mContext;
		private ValueStorage mStorage;
		private String mPath;
		private int mBusinessLayerResId;
		private int mDialogLayerResId;

		public void setContext(Context context) {
			mContext = context;
		}

		public Context getContext() {
			return mContext;
		}

		public void setPath(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}

		/**
		 * Built on first use from the stored context, so setContext must come first; the storage
		 * is not rebuilt if the context changes later.
		 */
		public ValueStorage getStorage() {
			if (mStorage == null) {
				mStorage = new ValueStorage(getContext());
			}
			return mStorage;
		}

		public void setBusinessLayerResId(int resId) {
			mBusinessLayerResId = resId;
		}

		public int getBusinessLayerResId() {
			return mBusinessLayerResId;
		}

		public void setDialogLayerResId(int resId) {
			mDialogLayerResId = resId;
		}

		public int getDialogLayerResId() {
			return mDialogLayerResId;
		}

	}

	public interface OnFrameListener {

		public void onCreate();

		public void onStart();

		public void onDestory();

		public void onStop();

		public void onInit();

		public void onUninit();

	}

	public static void setOnFrameListener(OnFrameListener onFrameListener) {
		mOnFrameListener = onFrameListener;
	}

	public static OnFrameListener getOnFrameListener() {
		return mOnFrameListener;
	}

}
