package com.dorratia.core.util.net;

import android.util.Log;

import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;

/**
 * 网络任务接口 
 * 支持断点下载 支持文件下载
 * 
 *
 */
public abstract class HttpClientTask extends HttpClientOperator {

	/** 开始下载 */
	public final static int STATE_START = 1;
	/** 正在下载 */
	public final static int STATE_RUN	= 2;
	/** 停止下载 */
	public final static int STATE_STOP	= 3;
	/** 下载结束 */
	public final static int STATE_OK	= 4;
	/** 下载错误 */
	public final static int STATE_ERROR = 5;
	/** 初始化 */
	public final static int STATE_INIT  = 0;
	/** 下载缓冲区 */
	private final static int MaxBufferSize 	= 4 * 1024;		//一次下载4k
	
	private volatile int mState = STATE_INIT;
	
	private HttpRequest mRequest;
	private HttpClientListener mListener;
	private HttpResult mResult;
	
	private Object mLockOutstream = new Object();
	private HttpClient mClient = null;
	/** 网络读入流 */
	private InputStream mNetInputStream = null;
	/** 写入流 */
	private OutputStream mOutStream = null;
	
	public static String TAG = HttpClientTask.class.getSimpleName();
	
	public HttpClientTask(){
		// The constructor sets STATE_START, so STATE_INIT is only the field's initial value.
		this.mState = STATE_START;
		this.mResult = new HttpResult();
		
		// TAG is static, so each new task overwrites it for all tasks with its own class name.
		TAG = this.getClass().getSimpleName();
	}
	
	/**
	 * 开始下载任务
	 * @param request
	 * @param listener
	 * @return 返回结果(同步返回) or null 异步返回
	 */
	public abstract HttpResult start(HttpRequest request, HttpClientListener listener);
	
	/**
	 * 停止下载任务
	 */
	public abstract void stop();
	
	protected HttpResult startDownload(){
		return startDownload(getRequest(), getListener());
	}
	
	/**
	 * 开始下载任务
	 * @param request
	 * @param listener
	 * @return 返回结果(同步返回) or null 异步返回
	 */
	protected HttpResult startDownload(HttpRequest request, HttpClientListener listener){

		// A stop() that came before the worker got here is kept.
		synchronized (this) {
			if(!isStop()){
				this.mState = STATE_RUN;
			}
		}
		this.mRequest = request;
		this.mListener = listener;
		
		//网络操作
		HttpMethod httpMethod = null;
		//结果码: 101 连接创建失败 102 连接创建 103 接收数据 200 下载成功
		
		//创建HttpClient
		mClient = createHttpClient();
		
		//创建请求Url
		String baseUrl = null;
		// After stop() sets STATE_STOP, each remaining step is skipped, but cleanup and onResult
		// below still run.
		if(!isStop()){
			baseUrl = createHttpUrl(request.getBaseUrl(), request.getUrlParas());
		}
		
		//创建请求
		if(!isStop()){
			httpMethod = createHttpRequest(request.getMethod(), baseUrl);
		}
		
		//请求头
		if(!isStop()){
			initHeaders(httpMethod, request.getHeaders());
		}
		
		//断点请求
		if(!isStop()){
			initBreakpointHeader(httpMethod, request.isDownloadFile(), request.isBreakpointDownload(), request.getDownloadFileName());
		}
		
		//请求体
		if(!isStop()){
			initBody(httpMethod, request.getBody(), request.getMultipartBody());
		}
		
		//获取结果流
		if(!isStop()){
			mNetInputStream = getResultByResponse(httpMethod);
		}
		
		//获取本地写入流(文件,内存)
		if(!isStop()){
			// With onlyCallback no output stream is opened, so received data reaches only the
			// progress callbacks.
			if(!getRequest().isOnlyCallback()){
				mOutStream = getOutStreamByRequest();
			}
		}
		
		//通过流方式接收数据
		if(!isStop()){
			// If the request failed, the stream is null. Reading it throws inside
			// downloadDataByStream, where the exception is caught, leaving result code 101.
			downloadDataByStream(httpMethod, mNetInputStream);
		}
		
		//释放资源
		destory();
		
		//处理返回
		if(getResult().getResultCode() == HttpResult.RESULT_COMPELETED){
			// Result code 200 means the stream was read to its end, whatever the HTTP status. The
			// HTTP status is stored separately as statusCode.
			this.mState = STATE_OK;
			
		} else if(this.mState != STATE_STOP){
			// A stopped task keeps STATE_STOP instead of becoming STATE_ERROR.
			this.mState = STATE_ERROR;
		}

		if(listener != null){
			// The task state, not the result code, is passed as resultCode.
			listener.onResult(this, getRequest(), getResult(), this.mState);
		}
		
		return getResult();
	}
	
	/**
	 * 释放输入流 输出流 请求对象
	 */
	protected void destory(){
		destoryInputStream();
		destoryOutputStream();
		destoryClient();
	}

	protected boolean isStop(){
		return this.mState == STATE_STOP;
	}
	
	/**
	 * 停止下载任务
	 */
	protected synchronized void stopDownload(){
		// Does nothing once the task has finished or already stopped. Only the output stream is
		// closed here; the download thread closes the input stream and client in destory().
		if(getState() == STATE_STOP
			|| getState() == STATE_OK
			|| getState() == STATE_ERROR){
			return;
		}
		
		this.mState = STATE_STOP;
		destoryOutputStream();
	}
	

	/**
	 * 请求网络
	 * @param method
	 * @return 返回网络读入流
	 */
	private InputStream getResultByResponse(HttpMethod method){
		
		// Any exception other than HttpException or IOException, such as one caused by stopping,
		// is treated silently as failure. 101 means the request failed and 102 means it executed.
		boolean isOk = false;
		InputStream inputStream = null;

		try {
			mClient.executeMethod(method);
			isOk = true;
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			//stop
		}

		if(isOk){
			getResult().setStatusCode(method.getStatusCode());
			getResult().setResultCode(HttpResult.RESULT_NET_RECV_ERROR);
			inputStream = getStreamByEntity(method);
			
		} else {
			getResult().setResultCode(HttpResult.RESULT_NET_CONN_ERROR);
		}
		
		return inputStream;
	}
	
	/**
	 * 获取网络输出流
	 * @return OutputStream
	 */
	private OutputStream getOutStreamByRequest(){
		
		OutputStream outStream = null;
		
		// In memory mode bytes go to a ByteArrayOutputStream. In file mode the file is opened for
		// append, so a resumed download continues after the existing bytes; without resuming, or
		// when the server sends the whole file (200) instead of the rest, an existing file is
		// deleted first.
		if(!getRequest().isDownloadFile()){	//内容读入内存
			
			synchronized (mLockOutstream) {
				outStream = new ByteArrayOutputStream();
			}
			
		} else {								//文件方式
			//获取写入文件
			File f = new File(getRequest().getDownloadFileName());
			//文件存在并不需要断点下载, 或服务器忽略Range而返回整个文件(200)
			if((!getRequest().isBreakpointDownload() || getResult().getStatusCode() == HttpStatus.SC_OK) && f.exists()){
				f.delete();
				setLoadedLength(0);
			}
			//创建新文件
			if(!f.exists()){
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {	//文件输出流
				synchronized (mLockOutstream) {
					outStream = new FileOutputStream(f, true);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return outStream;
	}
	
	/**
	 * 释放client对象
	 */
	private void destoryClient(){
		desctoryHttpClient(mClient);
		mClient = null;
	}
	
	/**
	 * 释放输出流
	 */
	private void destoryOutputStream(){
		synchronized (mLockOutstream) {
			destoryStream(mOutStream);
			mOutStream = null;
		}
	}
	
	/**
	 * 释放输入流
	 */
	private void destoryInputStream(){
		destoryStream(mNetInputStream);
		mNetInputStream = null;
	}
	
	private void downloadDataByStream(HttpMethod response, InputStream inputStream){
		boolean isOk = true;
		
		try{
			
			// The response length is -1 when unknown. On a resumed request it covers only the
			// remaining bytes, so the resumed offset, where currentLen starts, is added.
			long totalLen = ((HttpMethodBase)response).getResponseContentLength() + getLoadedLength();
			long currentLen = getLoadedLength();
			byte[] buffer = new byte[MaxBufferSize];
			
			if(isStop()){
				return;
			}
			
			// read() returns -1 at end of stream. The loop also ends when a write fails or the
			// task is stopped.
			int len = inputStream.read(buffer);
			while(len > 0){
				getResult().setResultCode(HttpResult.RESULT_NET_RECV_BREAK);
				currentLen += len;
				
				isOk = onRecv(buffer, len, totalLen, currentLen);
				
				if(!isOk || isStop()){
					break;
				}
			
				len = inputStream.read(buffer);
			}
			
			//只有读到流末尾才算下载成功
			if(len <= 0){
				// A break leaves len above 0, so stopped or failed writes never reach 200.
				getResult().setResultCode(HttpResult.RESULT_COMPELETED);
			}
		} catch(Exception ex){
			printLog("recv error:" + ex.getMessage());
			ex.printStackTrace();
			
		} finally{
			//保存到内存
			try {
				// Copies the buffered bytes into the result even after an error or stop. If stop()
				// already cleared the stream, the exception is swallowed and the body stays unset.
				if(!getRequest().isDownloadFile()){
					getResult().setBody(((ByteArrayOutputStream)mOutStream).toByteArray());
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false when the write fails or there is no output stream. Progress is still reported
	 * unless the task has stopped. The lock keeps stop() from closing the stream during a write.
	 */
	protected boolean onRecv(byte[] buffer,
			long len, 
			long totalLen, 
			long currentLen) {
		// A callback-only request writes nothing, so it goes on to the end of the stream.
		boolean isOk = getRequest().isOnlyCallback();
		
		//写入文件流
		if(!getRequest().isOnlyCallback()){
			synchronized (mLockOutstream) {
				if(mOutStream != null){
					try {
						mOutStream.write(buffer, 0, (int)len);
						mOutStream.flush();
						isOk = true;
					} catch (IOException e) {
						e.printStackTrace();
						isOk = false;
					}
				} else {
					isOk = false;
				}
			}
		}
		
		if(getResult() != null){
			getResult().setCurrentLength(currentLen);
		}
		
		if(getListener() != null && !isStop()){
			getListener().onDownloadProgress(this, getRequest(), totalLen, currentLen);
		}
		
		return isOk;
	}
	
	/**
	 * 获取下载任务状态
	 * @return STATE_START/STATE_RUN/STATE_STOP/STATE_OK/STATE_ERROR
	 */
	public int getState(){
		return this.mState;
	}

	/**
	 * 获取下载请求的结果
	 * @return HttpResult
	 */
	public HttpResult getResult() {
		return mResult;
	}

	/**
	 * 获取下载请求对象
	 * @return HttpRequest
	 */
	public HttpRequest getRequest() {
		return mRequest;
	}

	/**
	 * 获取回调接口
	 * @return 回调接口
	 */
	public HttpClientListener getListener() {
		return mListener;
	}

	/**
	 * 设置下载请求对象
	 * @param request
	 */
	protected void setRequest(HttpRequest request) {
		this.mRequest = request;
	}

	/**
	 * 设置回调接口
	 * @param listener
	 */
	protected void setListener(HttpClientListener listener) {
		this.mListener = listener;
	}
	
	@Override
	protected void onUploadProgress(long totalSize, long currentSize) {
		// Called on whichever thread writes the multipart body.
		if(getListener() != null){
			getListener().onUploadProgress(this, getRequest(), totalSize, currentSize);
		}
	}
	
	public void printLog(String log) {
		Log.d(TAG, log);
	}
	
	// ----------------------------------
	public static class FrameHttpClientListener implements HttpClientListener{

		@Override
		public void onDownloadProgress(HttpClientTask sender,
				HttpRequest requestPara, long size, long currentSize) {
		}

		@Override
		public void onUploadProgress(HttpClientTask sender,
				HttpRequest requestPara, long size, long currentSize) {
		}

		@Override
		public void onResult(HttpClientTask sender, HttpRequest requestPara,
				HttpResult result, int resultCode) {
		}
		
	}
}
