/*
 * Callbacks through which a FrameViewController reports its create, destroy, show and hide events
 * to an outside observer.
 */
package com.dorratia.core.frame;

/**
 * 此接口用于辅助其他界面处理此界面事件的监听器
 * */
public interface FrameViewControllerListener {

	public void onCreate(FrameViewController controller);

	public void onDestory(FrameViewController controller);

	public void onShow(FrameViewController controller);

	public void onHide(FrameViewController controller);

}
