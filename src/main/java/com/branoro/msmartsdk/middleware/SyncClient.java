package com.branoro.msmartsdk.middleware;

import android.content.Context;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.AsyncHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.SyncHttpClient;
import com.branoro.msmartsdk.common.utils.LogUtils;

public class SyncClient {
	private static SyncHttpClient httpClient = new SyncHttpClient();
    static {
    	//重试次数和超时时间
    	httpClient.setMaxRetriesAndTimeout(3, 10 * 1000); //超时时间设置为10s
    }
    
    private static String buildUrl(String command){
    	LogUtils.i("SyncClient","请求url = http://iot.example:10050/v1/" + command);
        return "http://iot.example:10050/v1/" + command;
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
    	if(null != mError){
    		return;
    	}
    	httpClient.post(buildUrl(command), params, httpResponseHandler);
    }
    
}
