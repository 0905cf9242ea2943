package com.selrovik.recipe.stat;

import android.content.Context;

import com.hd.statistic.StatisticAgent;
import com.hd.statistic.core.log.LogDefine;

import java.util.HashMap;

/**
 * Records in the statistics log, off the UI thread, that a screen sent the user to the login
 * screen.
 */
public class LoginPromptTask extends Thread {

    private final String mScreen;
    private final boolean mByUser;

    /**
     * @param byUser true when the user's own action needs the login
     */
    public LoginPromptTask(Context context, boolean byUser) {
        mScreen = context == null ? "" : context.getClass().getName();
        mByUser = byUser;
    }

    @Override
    public void run() {
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("screen", mScreen);
        content.put("by_user", mByUser);
        content.put("event", "login_prompt");
        // an action the log does not name by its word goes by its number: a user's own event
        StatisticAgent.onUserDefineEvent(String.valueOf(LogDefine.LogFlag.USER_DEFINE_EVENT.getSubType()), content);
    }
}
