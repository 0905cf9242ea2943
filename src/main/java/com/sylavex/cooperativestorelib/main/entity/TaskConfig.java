package com.sylavex.cooperativestorelib.main.entity;

import com.google.gson.Gson;

/**
 * A task's terms from the page: the seconds to stay, the news and ads to open, and what was opened so far.
 */
public class TaskConfig {
    public String taskTitle;
    public String topDes;
    /** 0 while the task is open */
    public int comStatus;
    public int timeMin;
    public int numNews;
    public int numAdvert;
    public int currentNewsCount;
    public int currentAdCount;

    public static TaskConfig transEntity(String json) {
        return new Gson().fromJson(json, TaskConfig.class);
    }
}
