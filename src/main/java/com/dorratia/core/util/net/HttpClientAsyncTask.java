/*
 * Runs the download sequence of HttpClientTask on a new thread for each start call. start returns
 * null at once, and the outcome reaches only the listener's onResult.
 */
package com.dorratia.core.util.net;

import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;

/**
 * 异步下载任务 继承自HttpClientTask
 * 
 *
 */
public class HttpClientAsyncTask extends HttpClientTask{

	private RunThread mThread;
	
	/**
	 * 下载异步任务
	 * @param 下载请求参数
	 * @param 下载结果回调
	 * @return 返回下载结果 null (异步)
	 */
	public HttpResult start(HttpRequest request, HttpClientListener listener){
		setRequest(request);
		setListener(listener);
		
		mThread = new RunThread();
		mThread.start();
		
		return null;
	}
	
	/**
	 * 停止下载任务
	 */
	public void stop(){
		stopDownload();
	}
	
	/**
	 * 运行下载线程
	 *
	 */
	private class RunThread extends Thread{
		@Override
		public void run(){
			startDownload();
		}
	}
	
}
