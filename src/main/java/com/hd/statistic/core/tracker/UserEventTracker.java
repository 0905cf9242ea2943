/*
 * Saves a custom event, made of an action name and a parameter map, to LogStorage, stamped with
 * the current Unix seconds from ActivityTracker.
 */
package com.hd.statistic.core.tracker;

import com.hd.statistic.core.log.dto.UserDefineLogDto;
import com.hd.statistic.core.storage.LogStorage;

import java.util.Map;

/**
 * <p>  用户自定义事件  </p>
 */
public class UserEventTracker {

    private static final UserEventTracker sInstance = new UserEventTracker();

    public static UserEventTracker getInstance() {
        return sInstance;
    }

    public void onEvent(String action, Map<String, Object> content) {
        UserDefineLogDto logDto = new UserDefineLogDto();
        logDto.setAction(action);
        logDto.setParams(content);
        logDto.setOptime(ActivityTracker.optime());
        LogStorage.save(logDto);
    }
}
