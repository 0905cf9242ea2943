/*
 * Sends POST requests to the SDK server without blocking, through one static AsyncHttpClient
 * shared by every caller. Each overload turns a command into a URL with buildUrl and passes the
 * params and handler to the client, which reports the outcome through the handler.
 */
package com.branoro.msmartsdk.middleware;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

public class AsyncClient {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    static {
    	//重试次数和超时时间
    	httpClient.setMaxRetriesAndTimeout(3, 10 * 1000); //超时时间设置为10s
    }
    
    /**
     * The host is read from MSmartSDK on each call, so a changed host applies to the next request;
     * command "x" becomes host + "/v1/x".
     */
    private static String buildUrl(String command){
    	LogUtils.i("AsyncClient","请求url = " + MSmartSDK.getServerHost() + "/v1/" + command);
        return MSmartSDK.getServerHost() + "/v1/" + command;
    }
    
    public static void post(Context context, String command, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(context, buildUrl(command), params, httpResponseHandler);
    }

    public static void post(String command, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(buildUrl(command), httpResponseHandler);
    }
    
    public static void post(String command, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(buildUrl(command), params, httpResponseHandler);
    }
}
