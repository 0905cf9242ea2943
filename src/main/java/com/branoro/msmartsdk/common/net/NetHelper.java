/*
 * Sends one form-encoded HTTP POST to the URL given at construction and returns either the
 * response body or a BaseResult error serialized by Gson. request is the entry point. It checks
 * connectivity only when a Context was supplied, builds the POST from the MSmartParameters map,
 * and runs it on a fresh DefaultHttpClient with 10-second timeouts. A 200 response's stream goes
 * to readStream. No network, a non-200 status, a connect timeout, a read timeout and any other
 * exception each map to their own BaseResult code, and the client is created and shut down inside
 * each call.
 */
package com.branoro.msmartsdk.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 简单的网络操作类
 */
public class NetHelper {

    private Context context;
    private Gson gson;
    private String url;
    private String label;

    public NetHelper(Context context, String url, String label) {
        this.context = context;
        this.url = url;
        this.label = label;
        gson = new Gson();
    }

    /**
     * Without a Context, request cannot check connectivity and goes straight to the HTTP call.
     */
    public NetHelper(String url) {
        this.url = url;
        gson = new Gson();
    }

    /**
     * Reads the whole stream as text in the platform default charset and appends '\n' after every
     * line readLine returns, so line endings are normalized and the result ends with a newline: a
     * body "a\r\nb" becomes "a\nb\n". The stream is closed in finally even after a read error, in
     * which case the lines read so far are returned.
     */
    private String readStream(InputStream inStream) {
        BufferedReader reader = null;
        StringBuilder str = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inStream));
            str = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                str.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str.toString();
    }

    /**
     * 判断是否有网络 wifi  或者  gprs
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a
        // missing ConnectivityManager or a null array both yield false.
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * 执行请求
     */
    public String request(MSmartParameters params) {
        String returnStr = null;
        // The connectivity check runs only when a Context exists; an offline device is answered
        // with code 1003 without touching the network.
        if (context != null && !isNetworkAvailable(context)) {
            BaseResult res = new BaseResult(1003, "无法连接网络.");
            returnStr = gson.toJson(res);
        } else {
            HttpClient httpClient = null;
            try {
                LogUtils.i("请求url::" + url);
                //使用HttpPost方法提交
                HttpPost httpPost = new HttpPost(url);
                //使用NameValuePair来保存要传递的Post参数
                List<NameValuePair> nParams = new ArrayList<NameValuePair>();
                //设置http头，防止读取到缓存信息
                httpPost.setHeader("Cache-Control", "no-store");
                httpPost.setHeader("Cache-Control", "no-cache"); //防止读取到缓存信息
                httpPost.setHeader("Pragma", "no-cache");
                httpPost.setHeader("Expires", "-1");

                // Each map entry becomes one form field, and keys and values are cast to String,
                // so a value of any other type throws ClassCastException, which the generic catch
                // turns into code 1004.
                Map paramMap = params.getParams();
                int size = paramMap.size();
                if (paramMap != null && size > 0) {
                    Object[] keys = paramMap.keySet().toArray();
                    for (Object key : keys) {
                        nParams.add(new BasicNameValuePair((String) key, (String) paramMap.get(key)));
                        LogUtils.i("请求参数::" + key + "=" + (String) paramMap.get(key));
                    }
                }

                // Fields are URL-encoded as UTF-8 into the request body; for example a=1 and b="x
                // y" are sent as a=1&b=x+y, in the map's key order.
                httpPost.setEntity(new UrlEncodedFormEntity(nParams, "utf-8"));
                HttpParams httpParams = new BasicHttpParams();
                // 10000 ms bounds connection setup (ConnectTimeoutException, code 1005), and 10000
                // ms bounds each wait for response data (SocketTimeoutException, code 1006).
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);
                //创建http客户端
                httpClient = new DefaultHttpClient(httpParams);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                LogUtils.i("request == " + httpResponse.getStatusLine().getStatusCode());
                // Only an exact 200 counts as success; any other status, including other 2xx
                // codes, yields code 1007 and the body is not read.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream content = httpResponse.getEntity().getContent();
                    returnStr = readStream(content);
                    LogUtils.i("返回数据 == " + returnStr);
                } else {
                    BaseResult res = new BaseResult(1007, "网络返回状态码错误.");
                    returnStr = gson.toJson(res);
                }

            } catch (ConnectTimeoutException e) {
                // The timeout exceptions are caught before the generic Exception clause so they
                // get their own codes instead of 1004.
                e.printStackTrace();
                BaseResult res = new BaseResult(1005, "请求超时.");
                returnStr = gson.toJson(res);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                BaseResult res = new BaseResult(1006, "服务器响应超时.");
                returnStr = gson.toJson(res);
            } catch (Exception e) {
                e.printStackTrace();
                BaseResult res = new BaseResult(1004, "网络错误.");
                returnStr = gson.toJson(res);
            } finally {
                // Releases the client's connections after every call, successful or not; the null
                // check covers failures that happen before the client is built.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return returnStr;
    }

}
