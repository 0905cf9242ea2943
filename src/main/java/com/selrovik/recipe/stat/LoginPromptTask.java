package com.selrovik.recipe.stat;

import android.content.Context;

import com.hd.statistic.StatisticAgent;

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
        StatisticAgent.onUserDefineEvent("login_prompt", content);
    }
}
