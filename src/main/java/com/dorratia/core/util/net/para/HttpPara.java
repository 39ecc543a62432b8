/*
 * Holds everything one HTTP exchange needs: a base URL with brackets and spaces escaped, URL
 * parameters, headers, multipart form fields and a raw byte body, plus a tag, an only-callback
 * flag and an optional download target. The three maps are handed out live, so callers fill them
 * in place rather than through setters. A download is marked by a non-blank filename. A positive
 * resume offset writes a Range header into the same map that carries every other header.
 * HttpRequest and HttpResult both extend this class, so a result carries the same fields as a
 * request.
 */
package com.dorratia.core.util.net.para;

import com.dorratia.core.frame.util.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <br>功能简述: 网络请求基本参数
 */
public class HttpPara {
    /**
     * Percent-encoded forms of the square brackets from URLEncoder, used by setBaseUrl to escape
     * brackets in an address.
     */
    private static String BRACKET_LEFT = URLEncoder.encode("[");
    private static String BRACKET_RIGHT = URLEncoder.encode("]");
    
    private Map<String, String> mUrlParas = new HashMap<String, String>();//网址参数
    private Map<String, String> mHeaders = new HashMap<String, String>();//表头参数
    private Map<String, Object> mMultipartBody = new HashMap<String, Object>();//表单参数
    private byte[] mBody;//byte数组
    
    private String mBaseUrl;
    private String mDownloadFilename;
    private long mDownloadFilePosition;//down from
    private Object mTag;//用于跟踪
    
    private boolean mOnlyCallback = false;
    
    /**
     * 设置是否仅回调
     * 
     * @param isOnlyCallback void
     */
    public void setOnlyCallback(boolean isOnlyCallback){
        mOnlyCallback = isOnlyCallback;
    }
    
    public boolean isOnlyCallback(){
        return mOnlyCallback;
    }
    
    public void setTag(Object tag){
        mTag = tag;
    }
    
    public Object getTag(){
        return mTag;
    }
    
    /**
     * 
     * 功能简述: 获取请求地址
     * @return String
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * 
     * 功能简述: 设置请求地址
     * @param baseUrl String
     */
    public void setBaseUrl(String baseUrl) {
        // Null, empty or all-space addresses are stored untouched; otherwise only brackets and
        // spaces change, e.g. "a b[1]" becomes "a%20b%5B1%5D".
        if(!StringUtil.isNullOrEmptyOrSpace(baseUrl)){
            baseUrl = baseUrl.replace("[", BRACKET_LEFT);
            baseUrl = baseUrl.replace("]", BRACKET_RIGHT);
            // 空格直接替换为%20，不对整个地址做URLEncoder编码
            baseUrl = baseUrl.replace(" ", "%20");
        }
        mBaseUrl = baseUrl;
    }

    /**
     * 
     * 功能简述: 请求参数
     * @return Map<String,String>
     */
    public Map<String, String> getUrlParas() {
        // Returns the map itself, not a copy, so entries put into it go straight into this
        // request.
        return mUrlParas;
    }
    
    /**
     * 
     * 功能简述: 请求头参数
     * @return Map<String,String>
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
    
    /**
     * 
     * 功能简述: 表单参数
     * @return Map<String,Object>
     */
    public Map<String, Object> getMultipartBody() {
        return mMultipartBody;
    }

    /**
     * 
     * 功能简述: 参数BODY BYTE[]
     * @return byte[]
     */
    public byte[] getBody() {
        return mBody;
    }

    /**
     * 
     * 功能简述: 设置参数BODY BYTE[]
     * @param body void
     */
    public void setBody(byte[] body) {
        mBody = body;
    }

    /**
     * 
     * 功能简述: 下载文件名
     * @param fileName void
     */
    public void setDownloadFilename(String fileName){
        mDownloadFilename = fileName;
    }

    /**
     * 
     * 功能简述: 判断是否下载文件
     * @return
     * boolean
     */
    public boolean isDownloadFile(){
        // A blank or null filename means a normal request, not a file download.
        return !StringUtil.isNullOrEmptyOrSpace(getDownloadFileName());
    }
    
    /**
     * 判断是否断点下载
     * 
     * @return
     */
    public boolean isBreakpointDownload(){
        return getDownloadFilePosition() > 0;
    }

    /**
     * 
     * 功能简述: 获取下载文件名
     * @return String
     */
    public String getDownloadFileName(){
        return mDownloadFilename;
    }
    
    /**
     * 执行断点下载
     * 
     * @param position
     */
    public void setDownloadFilePosition(long position){
        // The field is set before the check because isBreakpointDownload reads it: 1024 adds
        // "Range: bytes=1024-", while 0 or a negative value drops any Range header left from an
        // earlier call.
        mDownloadFilePosition = position;
        if(isBreakpointDownload()){
            mHeaders.put("Range", "bytes=" + position + "-");
        } else {
            if(mHeaders.containsKey("Range")){
                mHeaders.remove("Range");
            }
        }
    }
    
    public long getDownloadFilePosition(){
        return mDownloadFilePosition;
    }
}
