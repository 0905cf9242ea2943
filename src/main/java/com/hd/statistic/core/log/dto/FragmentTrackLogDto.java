/*
 * Collects a fragment's name, host page, path, duration and time and emits them as a JSON log line
 * with sub-type 2 plus the common StatisticConfig fields; as with activity logs, only durations
 * above 0.1 seconds are valid.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> FragmentTrackLog 数据传输对象</p>
 *
 */
public class FragmentTrackLogDto implements LogDto {

    /**
     * Public, like name, so callers can set it directly without setSeconds; isValid reads whatever
     * value is here.
     */
    public double seconds;
    private int optime;

    public String name;
    private String path;
    private String page;


    @Override
    public String getLogFlag() {
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", LogDefine.LogFlag.FRAGMENT_TRACK.getSubType());
            // A null name, page or path leaves that key out, since JSONObject drops a mapping put
            // with a null value.
            jsonObject.put("name", name);
            jsonObject.put("page", page);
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
        // For example 0.1 fails and 2.5 passes.
        if (seconds > 0.1) {
            return true;
        } else {
            return false;
        }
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

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
