/*
 * Collects an activity's name, path, duration and time, then serializes them as a JSON log line
 * with sub-type 0 plus the common fields from StatisticConfig; only durations over 0.1 seconds
 * count as valid.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> ActivityTrackLog 数据传输对象</p>
 *
 */
public class ActivityTrackLogDto implements LogDto {

    private double seconds;
    private int optime;


    private String name;
    private String path;


    @Override
    public String getLogFlag() {
        // Every DTO in this package reports the USER_DEFINE_EVENT code "4" as its flag; the
        // activity kind is told apart only by subt.
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", LogDefine.LogFlag.ACTIVITY_TRACK.getSubType());
            jsonObject.put("name", name);
            jsonObject.put("path", path);
            jsonObject.put("seconds", seconds);
            jsonObject.put("ct", optime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticConfig.appendCommonFields(jsonObject);

        return jsonObject.toString();
    }

    @Override
    public boolean isValid() {
        // Strictly greater: 0.1 is rejected, 0.15 accepted, and a never-set duration of 0.0 is
        // invalid.
        if (seconds > 0.1) {
            return true;
        } else {
            return false;
        }
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    public void setOptime(int optime) {
        this.optime = optime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
