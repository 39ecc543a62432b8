/*
 * Builds a commons-httpclient request step by step from plain values: the method object, the query
 * string, the headers, a Range header for resuming a file and the body. It then opens the response
 * stream and unwraps gzip. HttpClientTask calls these steps in that order. loadedLength is set
 * when a resume Range is added, and it is the byte offset that HttpClientTask later adds to the
 * progress counts. Upload progress from file parts comes back through the onUploadProgress hook,
 * which does nothing here.
 */
package com.dorratia.core.util.net;

import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.core.util.net.part.HttpClientFilePart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * HttpClient操作接口
 * 
 *
 */
public abstract class HttpClientOperator extends HttpClientFactory {
	
	/** 已经加载的长度 */
	private long loadedLength = 0;
	
	/**
	 * 创建请求对象
	 * @param method
	 * @return
	 */
	protected HttpMethod createHttpRequest(enumHttpMethod method, String baseUrl){
		
		HttpMethod request = null;
		
		switch (method) {
		case Post:
			request = new PostMethod(baseUrl);
			break;
			
		case Put:
			request = new PutMethod(baseUrl);
			break;
			
		case Get:
			request = new GetMethod(baseUrl);
			break;
			
		case Del:
			request = new DeleteMethod(baseUrl);
			break;
			
		// Any other enum value ends here, and null is returned.
		default:
			break;
		}
		
		return request;
	}
	
	/**
	 * 获取请求url
	 * @param baseUrl
	 * @param paras
	 * @return url
	 */
	protected String createHttpUrl(String baseUrl, Map<String, String> paras){
		
		String retUrl = baseUrl;
		
		if(!StringUtil.isNullOrEmptyOrSpace(retUrl) && paras != null && paras.size() != 0){
			int index = 0;
			
			for(Entry<String, String> entry : paras.entrySet()){
				
				if(index == 0){
					retUrl += "?";
				} else {
					retUrl += "&";
				}
				
				String key = entry.getKey();
				String val = entry.getValue();
				try {
					val = URLEncoder.encode(val, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				retUrl += key + "=" + val;
				index++;
			}
		}
		
		return retUrl;
	}
	
	/**
	 * 初始化请求头
	 * @param request
	 * @param headers
	 */
	protected void initHeaders(HttpMethod request, Map<String, String> headers){
		
		if(headers != null && headers.size() != 0){
			
			for(Entry<String, String> entry : headers.entrySet()){
				// addRequestHeader adds a header rather than replacing one, so a name already on
				// the request is sent twice.
				request.addRequestHeader(entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * 初始化请求体(只用于body)
	 * @param request
	 * @param body
	 * @param mutiBobys
	 */
	protected void initBody(HttpMethod request, byte[] body, Map<String, Object> mutiBobys){
		
		// Among the methods built here, only POST and PUT can carry a body, so GET and DELETE
		// never get one. When both kinds are given, the byte body is used and the multipart map is
		// ignored.
		if(request instanceof EntityEnclosingMethod
				&& ((body != null && body.length != 0) || (mutiBobys != null && mutiBobys.size() != 0))){
			
			EntityEnclosingMethod requestEntity = (EntityEnclosingMethod)request;
			requestEntity.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
			
			if(body == null || body.length == 0){	//multi part 
				List<Part> partList = new LinkedList<Part>();
				
				for(Entry<String, Object> entry : mutiBobys.entrySet()){
					String key = entry.getKey();
					Object val = entry.getValue();
					
					// Values other than String or File are dropped. A File that cannot be opened
					// is skipped after its error is printed.
					if(val instanceof String){	//String
						StringPart strBody = new StringPart(key, (String)val);
						partList.add(strBody);
						
					} else if(val instanceof File){	//File
						try {
							HttpClientFilePart fileBody = new HttpClientFilePart(key, (File)val);
							
							fileBody.setOnUploadListener(new OnFileUploadListener());
							partList.add(fileBody);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				
				MultipartRequestEntity multEntity = new MultipartRequestEntity(partList.toArray(new Part[0]), request.getParams());
				requestEntity.setRequestEntity(multEntity);
				
			} else {	//单一body
				
				ByteArrayRequestEntity entity = new ByteArrayRequestEntity(body);
				requestEntity.setRequestEntity(entity);
			}
		}
	}
	
	/**
	 * 初始化断点下载配置头
	 * @param request
	 * @param downloadFileName
	 */
	protected void initBreakpointHeader(HttpMethod request, boolean isDownloadFile, boolean isBreakpointDownload, String downloadFileName){
		
		if(isDownloadFile && isBreakpointDownload){
			File f = new File(downloadFileName);
			
			// Resumes from the current file size: an existing 1000-byte file gives "Range:
			// bytes=1000-" and sets loadedLength to 1000. When there is no file, loadedLength
			// keeps its previous value.
			if(f.exists() && f.isFile()){
				long len = f.length();
				setLoadedLength(len);
				request.addRequestHeader("Range", "bytes=" + len + "-");
			}
		}
	}

	public long getLoadedLength() {
		return loadedLength;
	}

	public void setLoadedLength(long loadedLength) {
		this.loadedLength = loadedLength;
	}

	protected InputStream getStreamByEntity(HttpMethod method){
		InputStream inputStream = null;
		boolean isResponseBodyGziped = false;

		Header header = method.getResponseHeader("content-encoding");

		// Only a value exactly equal to "gzip" turns on decompression. If opening the stream
		// throws an IOException, null is returned.
		if(header != null && header.getValue().equals("gzip")){
			isResponseBodyGziped = true;
		}

		if(isResponseBodyGziped){
			try {
				inputStream = new GZIPInputStream(method.getResponseBodyAsStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				inputStream = method.getResponseBodyAsStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}
	
	// -----------------------
	private class OnFileUploadListener implements HttpClientFilePart.OnUploadListener{
		@Override
		public void onUploadProgress(HttpClientFilePart sender, long totalSize,
				long currentSize) {
			// Forwards to the outer hook, so a subclass sees upload progress without knowing about
			// parts.
			HttpClientOperator.this.onUploadProgress(totalSize, currentSize);
		}
	}
	
	/**
	 * 上传进度处理
	 * @param totalSize
	 * @param currentSize
	 */
	protected void onUploadProgress(long totalSize, long currentSize){
	}
}
