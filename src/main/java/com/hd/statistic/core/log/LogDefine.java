/*
 * Lists the log kinds; each constant's ordinal is both its code and its sub-type, ACTIVITY_TRACK 0
 * through BACKGROUND_FOREGROUND 5, so reordering changes logged values.
 */
package com.hd.statistic.core.log;

/**
 * <p>  Log信息定义Dto接口类  </p>
 *
 */
public interface LogDefine {
    // 各种日志类的flag类型
    enum LogFlag {
        ACTIVITY_TRACK,
        VIEW_CLICK,
        FRAGMENT_TRACK,
        EXCEPTION_TRACK,
        USER_DEFINE_EVENT,
        BACKGROUND_FOREGROUND;

        public String getCode() {
            return String.valueOf(ordinal());
        }

        public int getSubType() {
            return ordinal();
        }
    }
}
