/*
 * Carries the state of one data request: the request and result messages, a cancel flag, total and
 * current progress sizes, and a list of extra requests appended to it. createThread wraps the
 * given runnable in a new thread, keeps a reference to it and returns it unstarted for the caller
 * to start.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.FrameMessage;

import java.util.LinkedList;
import java.util.List;

public class FrameDataTask {

	private Thread mThread;
	private FrameMessage mRequest;
	private FrameMessage mResult;
	private boolean mIsCancel = false;
	private long mSize;
	private long mCurrentSize;
	private List<FrameMessage> mAppendRequestList = new LinkedList<FrameMessage>();

	public void setSize(long size) {
		mSize = size;
	}

	public long getSize() {
		return mSize;
	}

	public void setCurrentSize(long size) {
		mCurrentSize = size;
	}

	public long getCurrentSize() {
		return mCurrentSize;
	}

	/**
	 * Returns the internal list itself, so callers add to it directly.
	 */
	public List<FrameMessage> getAppendRequestList() {
		return mAppendRequestList;
	}

	public void setIsCancel(boolean isCancel) {
		mIsCancel = isCancel;
	}

	public boolean isCancel() {
		return mIsCancel;
	}

	public void setRequest(FrameMessage msg) {
		mRequest = msg;
	}

	public FrameMessage getRequest() {
		return mRequest;
	}

	public void setResult(FrameMessage msg) {
		mResult = msg;
	}

	public FrameMessage getResult() {
		return mResult;
	}

	public Thread createThread(FrameDataController.FrameTaskRunable run) {
		mThread = new Thread(run);
		return mThread;
	}

}
