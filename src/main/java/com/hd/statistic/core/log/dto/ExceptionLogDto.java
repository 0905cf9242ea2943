/*
 * Wraps an exception description, already built as a JSONObject by the caller, into a JSON log
 * line with sub-type 3, the time and the common StatisticConfig fields; every instance counts as
 * valid.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> ExceptionLogDto 数据传输对象</p>
 *
 */
public class ExceptionLogDto implements LogDto {

    private int optime;
    /**
     * Held by reference, so changes the caller makes to this object after setException show up in
     * the next toLogContent.
     */
    private JSONObject exception;


    @Override
    public String getLogFlag() {
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", LogDefine.LogFlag.EXCEPTION_TRACK.getSubType());
            // Nested as is; if it was never set, put with a null value adds no "exception" key.
            jsonObject.put("exception", exception);
            jsonObject.put("ct", optime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticConfig.appendCommonFields(jsonObject);

        return jsonObject.toString();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void setOptime(int optime) {
        this.optime = optime;
    }

    public void setException(JSONObject exception) {
        this.exception = exception;
    }
}
