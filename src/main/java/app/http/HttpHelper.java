/*
 * Sends GET and HEAD requests through a fresh SyncHttpClient per call, so the request runs on the
 * calling thread and the handler's callbacks are delivered there. The conditional variants add
 * If-Modified-Since and If-None-Match headers only when the given value is non-empty.
 */
package app.http;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

/**
 * HTTP 助手类
 * 
 */
public class HttpHelper {
	
	/**
	 * 此方法一般用于带有请求头
	 * If-Modified-Since, If-None-Match的条件GET请求。
	 * 即只有当资源发生变化的情况下，才会返回请求的资源
	 * 
	 * @param url
	 * @param lastModified
	 * @param eTag
	 * @param responseHandler
	 */
    public static void getConditional(String url, String lastModified,String eTag,
    		AsyncHttpResponseHandler responseHandler) {
    	// A new client per call means the headers added below apply to this one request only.
    	AsyncHttpClient client = new SyncHttpClient();     
      
    	// A null or empty value skips the header, so passing both empty turns this into a plain
    	// GET with a 20 second timeout.
    	if(!TextUtils.isEmpty(lastModified)){
    		client.addHeader("If-Modified-Since", lastModified);
    	}
    	if(!TextUtils.isEmpty(eTag)){
    		client.addHeader("If-None-Match", eTag);
    	}      
        // The timeout is in milliseconds: 20000 is 20 seconds.
        client.setTimeout(20000); 
        client.get(url,null,responseHandler);
    }  
    
    /**
     * 此方法一般用于带有请求头
     * If-Modified-Since的条件HEAD请求。
     * 即只有当资源发生变化的情况下，才会返回请求的资源
     * 
     * @param url
     * @param lastModified
     * @param responseHandler
     */
    public static void headIfModifiedSince(String url, String lastModified,
    		AsyncHttpResponseHandler responseHandler) {
    	// The empty eTag fails the isEmpty check in headConditional, so only If-Modified-Since is
    	// sent.
    	headConditional(url, lastModified, "", responseHandler);
    }
    
    /**
     * get请求
     * 
     * @param url
     * @param responseHandler
     */
    public static void get(String url,
    		AsyncHttpResponseHandler responseHandler) {
    	// No timeout is set here, so the library default applies.
    	AsyncHttpClient client = new SyncHttpClient();       
        client.get(url,null,responseHandler);
    } 
    
    
    /**
     * 此方法一般用于带有请求头
     * If-Modified-Since, If-None-Match的条件HEAD请求。
     * 即只有当资源发生变化的情况下，才会返回请求的资源
     * 
     * @param url
     * @param lastModified
     * @param eTag
     * @param responseHandler
     */
    public static void headConditional(String url, String lastModified,String eTag,
    		AsyncHttpResponseHandler responseHandler) {
    	AsyncHttpClient client = new SyncHttpClient();     
      
    	if(!TextUtils.isEmpty(lastModified)){
    		client.addHeader("If-Modified-Since", lastModified);
    	}
    	if(!TextUtils.isEmpty(eTag)){
    		client.addHeader("If-None-Match", eTag);
    	}      
        client.setTimeout(20000); 
        // HEAD returns headers only, so the handler sees status and validators but no body.
        client.head(url,null,responseHandler);
    } 

	
	public static void getWithLongTimeout(String url, AsyncHttpResponseHandler responseHandler) {
    	AsyncHttpClient client = new SyncHttpClient(); 

         // 120000 milliseconds is two minutes, six times the conditional requests' timeout.
         client.setTimeout(120000); 
       client.get(url,null,responseHandler);
   } 
	
}
