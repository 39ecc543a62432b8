/*
 * Base class for the network classes. It builds a commons-httpclient HttpClient with 30 s connect
 * and read timeouts, an 8 KB send buffer and the system proxy, and it releases clients and streams
 * afterwards. Release failures are printed and swallowed, so cleanup never throws to the caller.
 */
package com.dorratia.core.util.net;

import android.net.Proxy;

import com.dorratia.core.frame.util.StringUtil;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.params.DefaultHttpParams;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * HttpClient工厂类
 * 
 *
 */
public abstract class HttpClientFactory {

	/** 缓冲区大小 */
	private final static int MaxSocketBufferSize = 8 * 1024;	//8kb
	/** 超时时间 */
	private static int timeOut = 30;							//30s	
	
	/**
	 * 创建HttpClient
	 * @return HttpClient
	 */
	protected HttpClient createHttpClient(){
		HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
		
		//连接参数
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeOut * 1000);
		// timeOut is in seconds, so 30 * 1000 gives 30000 ms here, the same as the connect timeout
		// above.
		client.getHttpConnectionManager().getParams().setSoTimeout(timeOut * 1000);
		client.getHttpConnectionManager().getParams().setSendBufferSize(MaxSocketBufferSize);
		//客户端请求cookie策略
		DefaultHttpParams.getDefaultParams().setParameter("http.protocol.cookie-policy", "compatibility");
		//代理设置
		client = setProxy(client);
		return client;
	}
	
	/**
	 *  设置代理
	 * @param client
	 * @return
	 */
	protected HttpClient setProxy(HttpClient client){
		//需要代理设置
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		// Android reports -1 when no proxy port is set, and port 80 is used then. The proxy is
		// applied only when a non-blank host is reported; otherwise the client connects directly.
		proxyPort = (proxyPort == -1) ? 80 : proxyPort;
		if(!StringUtil.isNullOrEmptyOrSpace(proxyHost)){
			HttpHost httpHost = new HttpHost(proxyHost, proxyPort, Protocol.getProtocol("http"));
			HostConfiguration config = new HostConfiguration();
			config.setHost(httpHost);
			client.setHostConfiguration(config);
		}
		
		return client;
	}
	
	/**
	 * 关闭HttpClient连接
	 * @param client
	 */
	protected void desctoryHttpClient(HttpClient client){
		if(client != null){
			// The cast expects the manager made in createHttpClient; a failed cast or a failed
			// shutdown is caught and printed.
			try {
				((SimpleHttpConnectionManager)client.getHttpConnectionManager()).shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 释放流
	 * @param stream
	 */
	protected void destoryStream(Closeable stream){
		if(stream != null){
			// Flush and close fail separately, so a failed flush still lets the stream be closed.
			if(stream instanceof Flushable){
				Flushable flush = (Flushable)stream;
				try {
					flush.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
