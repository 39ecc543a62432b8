/*
 * Keeps, for one data controller, the list of view controllers registered with it and the message
 * each one registered with. addController wraps each pair in a TaskThreadNode and appends it while
 * holding the object's lock. Every reader first takes a locked array snapshot and then walks it
 * without the lock, so a registration made during a loop never disturbs that loop. Entries are
 * never removed here, and they stay in registration order.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.FrameMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录一个数据控制器下注册的界面控制器及其对应参数
 * */
public class FrameDataControllerHistory {

	private FrameDataController mTask;
	private List<TaskThreadNode> mTaskItems = new LinkedList<TaskThreadNode>();

	public void setTask(FrameDataController task) {
		mTask = task;
	}

	public FrameDataController getTask() {
		return mTask;
	}

	/**
	 * 添加一个控制器
	 * */
	public void addController(FrameViewController controller, FrameMessage msg) {
		TaskThreadNode item = new TaskThreadNode();
		item.setArg(msg);
		item.setController(controller);
		addController(item);
	}

	private synchronized void addController(TaskThreadNode item) {
		mTaskItems.add(item);
	}

	/**
	 * Copies the list while holding the lock; the returned array belongs to the caller, so entries
	 * added later do not show up in it.
	 */
	private synchronized TaskThreadNode[] getControllerItems() {
		return mTaskItems.toArray(new TaskThreadNode[0]);
	}

	/**
	 * 获取注册的参数们
	 * */
	public FrameMessage[] getArgs() {
		TaskThreadNode[] items = getControllerItems();
		List<FrameMessage> list = new LinkedList<FrameMessage>();
		for (TaskThreadNode item : items) {
			list.add(item.getArg());
		}
		return list.toArray(new FrameMessage[0]);
	}

	/**
	 * 获取注册的控制器们
	 * */
	public FrameViewController[] getControllers() {
		TaskThreadNode[] items = getControllerItems();
		List<FrameViewController> list = new LinkedList<FrameViewController>();
		for (TaskThreadNode item : items) {
			list.add(item.getController());
		}
		return list.toArray(new FrameViewController[0]);
	}

	/**
	 * 获取与此参数对应的注册控制器
	 * */
	public FrameViewController getControllerByArg(FrameMessage msg) {
		// Returns the controller of the first entry whose message equals msg, so when messages
		// repeat the earliest registration wins; returns null when nothing matches. msg must be
		// non-null because equals is called on it.
		FrameViewController retController = null;
		TaskThreadNode[] items = getControllerItems();
		for (TaskThreadNode item : items) {
			if (msg.equals(item.getArg())) {
				retController = item.getController();
				break;
			}
		}
		return retController;
	}

	public class TaskThreadNode {

		private FrameMessage mArg;
		private FrameViewController mController;

		public void setArg(FrameMessage msg) {
			mArg = msg;
		}

		public FrameMessage getArg() {
			return mArg;
		}

		public void setController(FrameViewController controller) {
			mController = controller;
		}

		public FrameViewController getController() {
			return mController;
		}

	}
}
