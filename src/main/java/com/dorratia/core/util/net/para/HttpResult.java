package com.dorratia.core.util.net.para;

/**
 * <br>功能简述: 网络请求返回参数
 */
public class HttpResult extends HttpPara {
    /**
     * Values for mResultCode, kept apart from mStatusCode, which holds the HTTP status.
     * RESULT_DEFAULT means no outcome has been recorded yet. 101 to 103 separate a failed connect,
     * a failed receive and an interrupted receive.
     */
    public static final int RESULT_DEFAULT  = 100;//默认值
    public static final int RESULT_COMPELETED  = 200;//返回成功
    public static final int RESULT_NET_CONN_ERROR  = 101;//连接请求错误
    public static final int RESULT_NET_RECV_ERROR  = 102;//连接接收错误
    public static final int RESULT_NET_RECV_BREAK  = 103;//连接接收中断
    
    /**
     * Progress is mCurrentLength over mContentLength, so 512 of 2048 is 25%. Divide only when the
     * total is above zero.
     */
    private long mContentLength;//共传输字节
    private long mCurrentLength;//当前已接收长度
    private int mStatusCode;
    private int mResultCode = RESULT_DEFAULT;
    private String mError;

    /**
     * 
     * 功能简述: 获取传输的总长度
     * @return long
     */
    public long getContentLength() {
        return mContentLength;
    }

    /**
     * 
     * 功能简述: 设置传输总长度
     * @param length void
     */
    public void setContentLength(long length) {
        mContentLength = length;
    }
    
    /**
     * 
     * 功能简述: 获取当前已传输长度
     * @return long
     */
    public long getCurrentLenth() {
        return mCurrentLength;
    }

    /**
     * 
     * 功能简述: 设置当前已传输长度
     * @param length void
     */
    public void setCurrentLength(long length) {
        mCurrentLength = length;
    }

    /**
     * 
     * 功能简述: 获取HTTP返回状态码
     * @return int
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 
     * 功能简述: 设置HTTP返回状态码
     * @param statusCode void
     */
    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
    
    /**
     * 
     * 功能简述: 设置返回错误提示
     * @param error void
     */
    public void setError(String error) {
        mError = error;
    }

    /**
     * 
     * 功能简述: 返回错误提示
     * @return String
     */
    public String getError() {
        return mError;
    }

    /**
     * 
     * 功能简述: 设置返回结果
     * @param resultCode void
     */
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    /**
     * 
     * 功能简述: 返回结果
     * @return int
     */
    public int getResultCode() {
        return mResultCode;
    }
}
