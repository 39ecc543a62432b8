/*
 * Callback contract a data controller uses to report a request's final result and its progress as
 * size and currentSize.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.FrameMessage;

public interface FrameDataControllerListener {
	/**
	 * 数据控制器返回结果时
	 * */
	public void onResult(FrameDataController task, FrameMessage request,
			FrameMessage result);

	/**
	 * 数据控制器执行进度变化时
	 * */
	public void onProgress(FrameDataController task, FrameMessage request,
			long size, long currentSize);

}
