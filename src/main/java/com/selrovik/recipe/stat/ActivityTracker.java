package com.selrovik.recipe.stat;

import android.content.Context;

import com.hd.statistic.StatisticAgent;
import com.hd.statistic.core.log.LogDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's own events in the statistics log.
 */
public class ActivityTracker {

    public static void trackEvent(Context context, String category, String action, Map<String, String> params) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        if (params != null) {
            content.putAll(params);
        }
        content.put("category", category);
        content.put("action", action);
        // the log reads an action it does not name by its number: a user's own event
        StatisticAgent.onUserDefineEvent(String.valueOf(LogDefine.LogFlag.USER_DEFINE_EVENT.getSubType()), content);
    }
}
