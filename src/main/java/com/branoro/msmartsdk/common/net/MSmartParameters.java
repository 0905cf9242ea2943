/*
 * Request parameters for one command, kept as string pairs; getParams adds a sign computed over
 * the command, the sorted pairs and the app key from MSmartSDK.
 */
package com.branoro.msmartsdk.common.net;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MSmartParameters {

    private String command;
    private Map<String, String> params = new HashMap<>();

    public MSmartParameters() {
    }

    public MSmartParameters(String command) {
        this.command = command;
    }

    /**
     * Example: command c, params {b=2, a=1} and app key K give the string "ca=1&b=2K", which is
     * passed to Util.encodeSHA256. A pair whose value is null or empty is left out, and command
     * must be non-null or the StringBuilder throws.
     */
    private void generateSign() {
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder(command);
        Object[] keys = params.keySet().toArray();
        // Keys are sorted in natural String order, so the sign does not depend on HashMap
        // iteration order.
        Arrays.sort(keys);
        for (Object key : keys) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(key + "=" + value);
            }
        }
        sb.append(MSmartSDK.getInstance().getAppKey());
        LogUtils.i("begin generateSign");
        String sign = Util.encodeSHA256(sb.toString());
        LogUtils.i("end generateSign :: " + sign);
        params.put("sign", sign);
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public boolean containsValue(String value) {
        return params.containsValue(value);
    }

    public String getCommand() {
        return command;
    }

    public Map<String, String> getParams() {
        // Signs on every call, and a sign from an earlier call is dropped before signing. The
        // live map is returned, not a copy.
        params.remove("sign");
        generateSign();
        return params;
    }

    public Set<String> keySet() {
        return params.keySet();
    }

    /**
     * Numbers are stored as decimal text, so put("n", 5) and put("n", "5") give the same sign.
     */
    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void remove(String key) {
        if (params.containsKey(key)) {
            params.remove(key);
            params.remove(params.get(key));
        }
    }

    /**
     * The given map becomes the live store, so later changes made through either reference show in
     * both.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public int size() {
        return params.size();
    }
}
