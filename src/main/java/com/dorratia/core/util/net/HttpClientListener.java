package com.dorratia.core.util.net;

import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;

/**
 * 异步网络操作回调函数
 * 
 *
 */
public interface HttpClientListener {

	/**
	 * 下载结果回调函数
	 * @param sender
	 * @param requestPara
	 * @param result
	 * @param resultCode
	 */
	public void onResult(HttpClientTask sender, HttpRequest requestPara, HttpResult result, int resultCode);
	
	/**
	 * 下载进度
	 * @param sender
	 * @param requestPara
	 * @param size
	 * @param currentSize
	 */
	public void onDownloadProgress(HttpClientTask sender, HttpRequest requestPara, long size, long currentSize);
	
	/**
	 * 上传进度
	 * @param sender
	 * @param requestPara
	 * @param size
	 * @param currentSize
	 */
	public void onUploadProgress(HttpClientTask sender, HttpRequest requestPara, long size, long currentSize);
	
}
