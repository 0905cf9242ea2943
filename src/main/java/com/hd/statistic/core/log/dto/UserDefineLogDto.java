/*
 * Turns a custom event into a JSON log line: the action string is resolved to an integer sub-type,
 * either from a fixed name table or by parsing it as a number, then lid, subt, ct and each params
 * entry are written, followed by the common StatisticConfig fields. isValid applies the same
 * resolution, so an instance is valid exactly when toLogContent can compute subt.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.StatisticConfig;
import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> UserDefineLog 数据传输对象</p>
 *
 */
public class UserDefineLogDto implements LogDto {

    /**
     * Names of the built-in log kinds map to their enum ordinals, so "app_view_click" gives 1;
     * "app_exposure_track" maps to 6, which no LogFlag constant has.
     */
    private static final Map<String, Integer> subTypeMap = new HashMap<String, Integer>();
    static {
        subTypeMap.put("app_activity_track",    Integer.valueOf(LogDefine.LogFlag.ACTIVITY_TRACK.getSubType()));
        subTypeMap.put("app_view_click",        Integer.valueOf(LogDefine.LogFlag.VIEW_CLICK.getSubType()));
        subTypeMap.put("app_fragment_track",    Integer.valueOf(LogDefine.LogFlag.FRAGMENT_TRACK.getSubType()));
        subTypeMap.put("app_exception_track",   Integer.valueOf(LogDefine.LogFlag.EXCEPTION_TRACK.getSubType()));
        subTypeMap.put("app_background_foreground", Integer.valueOf(LogDefine.LogFlag.BACKGROUND_FOREGROUND.getSubType()));
        subTypeMap.put("app_exposure_track",   Integer.valueOf(6));
    }

    private String action;
    private Map<String, Object> params;
    private int optime;



    @Override
    public String getLogFlag() {
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 未预定义的action按整型subt解析
            int subt;
            // For example "app_fragment_track" gives 2 and "42" gives 42; a null or non-numeric
            // action such as "login" makes parseInt throw before anything is written.
            Integer sub = subTypeMap.get(action);
            if (sub != null) {
                subt = sub.intValue();
            }else {
                subt = Integer.parseInt(action);
            }
            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", subt);
            jsonObject.put("ct", optime);

            // Params are put after the fixed keys, so a param named "lid", "subt" or "ct"
            // overwrites them. A null params map adds no params, keeping the fields already
            // written.
            if (params != null) {
                Iterator<Map.Entry<String, Object>> iteratorContent = params.entrySet().iterator();
                while (iteratorContent.hasNext()) {
                    Map.Entry<String, Object> entry = iteratorContent.next();
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticConfig.appendCommonFields(jsonObject);

        return jsonObject.toString();
    }

    @Override
    public boolean isValid() {
        if (action == null) {
            return false;
        }
        if (subTypeMap.containsKey(action)) {
            return true;
        }
        // parseInt accepts a sign, so "-3" is valid, while a value beyond int range such as
        // "3000000000" is not.
        try {
            Integer.parseInt(action);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    public void setOptime(int optime) {
        this.optime = optime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
