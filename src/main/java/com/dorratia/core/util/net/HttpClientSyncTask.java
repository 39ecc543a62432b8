/*
 * Runs the download on the calling thread. start blocks until it finishes, calls the listener's
 * onResult, and then returns the result.
 */
package com.dorratia.core.util.net;

import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;

/**
 * 同步网络任务
 * 
 *
 */
public class HttpClientSyncTask extends HttpClientTask{

	public HttpResult start(HttpRequest request, HttpClientListener listener){
		setRequest(request);
		setListener(listener);
		
		return startDownload();
	}
	
	public void stop(){
		stopDownload();
	}
	
}
