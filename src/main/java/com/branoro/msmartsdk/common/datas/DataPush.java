/*
 * Turns a cloud push JSON string into a DataPush or one of its subclasses. The topic's position in
 * TOPICS gives the push code, the code picks the class, then userId and the content entries are
 * copied in. Finally the onParsed hook lets a subclass read typed fields out of the content map.
 * Any JSON error or unknown topic makes parse return null.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.ObjectToString;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 云端推送: {"topic":"...","userId":"...","content":{...}}，topic决定推送码(6000-6014)
 */
public class DataPush {

    /**
     * Order matters: each code is 6000 plus the index, so inserting or moving an entry renumbers
     * every topic after it.
     */
    private static final String[] TOPICS = {
            "user/login/other",                 // 6000
            "appliance/status/report",          // 6001
            "appliance/online/status/off",      // 6002
            "appliance/online/status/on",       // 6003
            "appliance/reactive",               // 6004
            "appliance/pro2base",               // 6005
            "homegroup/delete",                 // 6006
            "homegroup/member/delete",          // 6007
            "homegroup/member/join/request",    // 6008
            "homegroup/member/join/response",   // 6009
            "homegroup/member/invite/request",  // 6010
            "homegroup/member/invite/response", // 6011
            "homegroup/member/quit",            // 6012
            "user/friend/notice",               // 6013
            "appliance/share/cancel"            // 6014
    };

    public String mUserId;
    private int mPushCode;
    private Map<String, Object> mResponse = new HashMap<String, Object>();

    /**
     * @return 解析出的推送，topic未知或格式不对时返回null
     */
    public static DataPush parse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String topic = json.getString("topic");
            // Stays -1 when no topic matches; the loop does not stop early, but the entries are
            // distinct, so at most one index matches.
            int code = -1;
            for (int i = 0; i < TOPICS.length; i++) {
                if (TOPICS[i].equals(topic)) {
                    code = 6000 + i;
                }
            }
            if (code < 0) {
                return null;
            }
            DataPush push;
            // Only codes 6001, 6004 and 6005 get subclasses; e.g. "appliance/reactive" is index 4,
            // so code 6004 and a DataPushApplianceActive.
            if (code == 6001) {
                push = new DataPushApplianceStatusReport();
            } else if (code == 6004) {
                push = new DataPushApplianceActive();
            } else if (code == 6005) {
                push = new DataPushPro2Base();
            } else {
                push = new DataPush();
            }
            push.mPushCode = code;
            // getString throws when userId is missing, so such a message returns null just like a
            // bad topic.
            push.mUserId = json.getString("userId");
            // optJSONObject yields null for a missing or non-object content, leaving the map
            // empty.
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                Iterator<String> keys = content.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = content.get(key);
                    // Booleans are stored as they are; every other value, numbers and nested JSON
                    // included, is stored as its string form, so readers cast to String or
                    // Boolean.
                    push.mResponse.put(key, value instanceof Boolean ? value : String.valueOf(value));
                }
            }
            // Called after the map is filled so overrides can read getResponse.
            push.onParsed();
            return push;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Does nothing here; subclasses override it to copy entries from the content map into fields.
     */
    protected void onParsed() {
    }

    public int getPushCode() {
        return mPushCode;
    }

    public Map<String, Object> getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so subclasses print under their own name.
        return new ObjectToString(getClass().getSimpleName())
                .append("code", mPushCode)
                .append("userId", mUserId)
                .append("content", mResponse)
                .build();
    }
}
