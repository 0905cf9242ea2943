/*
 * Records a switch between background and foreground as JSON with sub-type 5, carrying name,
 * duration, path, direction flag and time, then the common StatisticConfig fields; isValid accepts
 * every instance.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> BackgroundForegroundLog 数据传输对象</p>
 *
 */
public class BackgroundForegroundLogDto implements LogDto {

    /**
     * Direction values for setFlag: 0 is back-to-foreground, 1 foreground-to-background; setFlag
     * stores any int without checking it against these.
     */
    public static final int BACK2FORE = 0;
    public static final int FORE2BACK = 1;

    /**
     * Source-retained marker with no members, so nothing of it survives compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    private double seconds;
    private String path;
    private int flag;
    private int optime;

    private String name;


    @Override
    public String getLogFlag() {
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException, such as put("seconds", NaN), stops the remaining puts, leaving out
        // path, flag and ct, while the partial object still gets the common fields.
        try {
            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", LogDefine.LogFlag.BACKGROUND_FOREGROUND.getSubType());
            jsonObject.put("name", name);
            jsonObject.put("seconds", seconds);
            jsonObject.put("path", path);
            jsonObject.put("flag", flag);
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }
}
