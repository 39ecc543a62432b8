/*
 * Holds the registration of one data controller: its id, the classes to instantiate for the
 * controller and its action, and a launch mode that defaults to Standard. getAction and createTask
 * each build their object on first use by reflection through the class's no-argument constructor
 * and then cache it. One struct therefore yields at most one action and one controller instance.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.enumLaunchMode;

/**
 * 数据控制器的注册信息
 */
public class FrameDataControllerStruct {
	private String mId;
	private Class<? extends FrameDataController> mTaskCls;
	private Class<? extends FrameAction> mActionCls;
	private FrameDataController mDataControllerInstance;
	private enumLaunchMode mLaunchModel = enumLaunchMode.Standard;
	private FrameAction mAction;

	/**
	 * 设置启动模式
	 */
	public void setLaunchModel(enumLaunchMode launchModel) {
		mLaunchModel = launchModel;
	}

	public enumLaunchMode getLaunchModel() {
		return mLaunchModel;
	}

	/**
	 * 设置数据控制器的id
	 */
	protected void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * 获取数据控制器的id
	 */
	protected String getId() {
		return mId;
	}

	/**
	 * 设置数据控制器的 {@link FrameAction} 子类类名
	 */
	protected void setActionCls(Class<? extends FrameAction> cls) {
		mActionCls = cls;
	}

	/**
	 * 获取数据控制器的 {@link FrameAction} 子类类名
	 */
	protected Class<? extends FrameAction> getActionCls() {
		return mActionCls;
	}

	/**
	 * 设置数据控制器的 {@link FrameDataController} 子类类名
	 */
	protected void setTaskCls(Class<? extends FrameDataController> taskCls) {
		mTaskCls = taskCls;
	}

	/**
	 * 获取数据控制器的子类类名
	 */
	protected Class<? extends FrameDataController> getTaskCls() {
		return mTaskCls;
	}

	/**
	 * 获取（首次时构建）对应的 {@link FrameAction}
	 */
	protected FrameAction getAction() {
		if (mAction == null) {
			if (getActionCls() != null) {
				try {
					// If instantiation fails, the error is only printed and null is returned;
					// mAction stays null, so the next call tries again.
					mAction = getActionCls().newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
		return mAction;
	}

	/**
	 * 构建一个数据控制器
	 */
	protected FrameDataController createTask(
			FrameViewController srcController, FrameDataControllerListener listener) {
		FrameDataController task = null;
		// Once an instance is cached it is returned unchanged, so the context and listener from
		// the first successful creation stay. The srcController and listener passed on later calls
		// are ignored.
		if (mDataControllerInstance != null) {
			task = mDataControllerInstance;
		} else {
			if (getTaskCls() != null) {
				try {
					task = getTaskCls().newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
			if (task != null) {
				// srcController must be non-null here, since its activity becomes the new
				// controller's context.
				task.setContext(srcController.getActivity());
				task.setOnResultListener(listener);
				mDataControllerInstance = task;
			}
		}
		return task;
	}

}
