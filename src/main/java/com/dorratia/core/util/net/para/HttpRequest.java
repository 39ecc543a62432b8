/*
 * Adds an HTTP method and a Content-Type shortcut to the shared request fields.
 */
package com.dorratia.core.util.net.para;

public class HttpRequest extends HttpPara {
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Requests are GETs unless setMethod is called.
     */
    private enumHttpMethod mMethod = enumHttpMethod.Get;

    /**
     * 
     * 功能简述: 设置GET/POST/PUT/DEL请求
     * @param method void
     */
    public void setMethod(enumHttpMethod method) {
        mMethod = method;
    }

    /**
     * 
     * 功能简述: 获取请求方式
     * @return enumHttpMethod
     */
    public enumHttpMethod getMethod() {
        return mMethod;
    }
    
    /**
     * 
     * 功能简述: 设置请求头内容编码格式
     * @param contentType void
     */
    public void setContentType(String contentType){
        // Stored as an ordinary header, so it is sent with the others and a later call replaces
        // the earlier value.
        getHeaders().put(HEADER_CONTENT_TYPE, contentType);
    }
    
    /**
     * 
     * 功能简述: 获取请求头内容编码格式
     * @return String
     */
    public String getContentType(){
        // Null when no Content-Type header has been set.
        return getHeaders().containsKey(HEADER_CONTENT_TYPE) ? 
                getHeaders().get(HEADER_CONTENT_TYPE) : null;
    }
}
