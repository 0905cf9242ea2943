/*
 * Adds the shared statistic fields to a JSON object by delegating to StatisticConfig.
 */
package com.hd.statistic;

import org.json.JSONObject;

/**
 * <p>  日志公共字段  </p>
 */
public class CommonLogHelper {

    public static void fill(JSONObject jsonObject) {
        StatisticConfig.appendCommonFields(jsonObject);
    }
}
