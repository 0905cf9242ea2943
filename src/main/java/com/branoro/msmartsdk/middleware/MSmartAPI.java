/*
 * Base class for the SDK's server API classes, supplying the shared request parameters and URL
 * pieces that subclasses combine. A subclass builds a command path with generateCommand, fills an
 * MSmartParameters from getBaseParams or getBaseParamsIn, and takes the full address from getUri.
 * getRequestParams converts the parameters for the loopj client.
 */
package com.branoro.msmartsdk.middleware;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MSmartAPI {
	// 格式
	public static final String FORMAT_XML = "1";
	public static final String FORMAT_JSON = "2";
	
	// 第三方IOT上传来源
	public static final String SRC_THIRD_VALUE = "1";
	public static final String SRC_VALUE = "0";
	
	// 是否使用推送
	public static final String PUSH_TOKEN_DEFAULT_VALUE = "false";

	public static final String CLIENT_TYPE_PAD = "4";
	public static final String CLIENT_TYPE_PHONE = "1";

	private static String logTag = "MSmartAPI";
	protected String mFormat = FORMAT_JSON;
	
	protected MSmartSDK sdk = MSmartSDK.getInstance();
	
	/**
	 * Read once when the object is constructed, so MSmartSDK should already hold its app context;
	 * a later change is not seen by this object.
	 */
	public Context mContext = sdk.getAppContext();
	
	/**
	 * 生成请求命令
	 * @param command
	 * @return
	 */
	public String generateCommand(String command) {
		// Returns only the path part, e.g. "x" gives "/v1/x"; subclasses pass it as the method of
		// MSmartParameters, while getUri adds the host.
		return "/v1/" + command;
	}
	
	/**
	 * 获取固定参数(未登录情况下)
	 * @param method 请求方法
	 * @return
	 */
	public MSmartParameters getBaseParams(String method) {
		MSmartParameters params = new MSmartParameters(method);
		String stamp = "";
		// The stamp is the current time as 14 digits, from year down to second, in the device's
		// default time zone.
		stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

		params.put("format", mFormat);
		params.put("stamp", stamp);
		return params;
	}

	/**
	 * 获取固定参数(登录后)
	 * @param method 请求方法
	 * @return
	 */
	public MSmartParameters getBaseParamsIn(String method) {
		MSmartParameters params = new MSmartParameters(method);
		String stamp = "";
		// The session id is read from shared preferences, with an empty string given as the
		// fallback.
		String sessionId = (String) SharedPreferencesUtils.getParam(mContext, Const.SP_KEY_SESSION_ID, "");

		stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

		params.put("format", mFormat);
		params.put("stamp", stamp);
		params.put("src", sdk.getAppSrc());
		params.put("sessionId", sessionId);
		return params;
	}
	
	/**
	 * 参数转换
	 * @param mSmartParams
	 */
	public RequestParams getRequestParams(MSmartParameters mSmartParams) {
		Map<String, String> params = mSmartParams.getParams();
		RequestParams requestParams = new RequestParams();
		int size = params.size();
		if (params != null && size > 0) {
			// 遍历所有参数键
			Object[] KeySet = params.keySet().toArray();
			// Each value is copied under its key and also written to the log.
			for (Object key : KeySet) {
				requestParams.put((String) key, params.get(key));
				LogUtils.i("请求参数::" + key + "=" + params.get(key));
			}
		}
		return requestParams;
	}
	
	public String getUri(String command){
		return MSmartSDK.getServerHost() + "/v1/" + command;
	}
	
}
