/*
 * Sends POST requests to the SDK server through one static SyncHttpClient, so each post runs on
 * the calling thread and blocks it until the request finishes. The overloads mirror AsyncClient,
 * and one extra overload skips the request when an error is already present.
 */
package com.branoro.msmartsdk.middleware;

import android.content.Context;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

public class SyncClient {
	private static SyncHttpClient httpClient = new SyncHttpClient();
    static {
    	//重试次数和超时时间
    	httpClient.setMaxRetriesAndTimeout(3, 10 * 1000); //超时时间设置为10s
    }
    
    /**
     * Uses the same URL rule as AsyncClient: the host from MSmartSDK at call time, then "/v1/",
     * then the command.
     */
    private static String buildUrl(String command){
    	LogUtils.i("SyncClient","请求url = " + MSmartSDK.getServerHost() + "/v1/" + command);
        return MSmartSDK.getServerHost() + "/v1/" + command;
    }
    
    public static void post(Context context, String command, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(context, buildUrl(command), params, httpResponseHandler);
    }

    public static void post(String command, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(buildUrl(command),httpResponseHandler);
    }
    
    public static void post(String command, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
    	httpClient.post(buildUrl(command), params, httpResponseHandler);
    }
    
    /**
     * 仅在mError为空时发送请求
     * @param command
     * @param params
     * @param httpResponseHandler
     * @param mError
     */
    public static void post(String command, RequestParams params,AsyncHttpResponseHandler httpResponseHandler,MSmartError mError) {
    	// When an earlier step left an error, no request is sent and the handler is never invoked,
    	// so the caller must check mError itself.
    	if(null != mError){
    		return;
    	}
    	httpClient.post(buildUrl(command), params, httpResponseHandler);
    }
    
}
