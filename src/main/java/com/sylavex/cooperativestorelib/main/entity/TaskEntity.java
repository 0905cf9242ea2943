package com.sylavex.cooperativestorelib.main.entity;

import org.json.JSONObject;

/**
 * One item of the task list: an ad ("advert", shown from the ad position pageTypeFlow) or a news
 * page, with its title and url.
 */
public class TaskEntity {
    public String type;
    public String title;
    public String url;
    public String pageTypeFlow;

    public static TaskEntity transEntity(JSONObject jsonObject) {
        TaskEntity entity = new TaskEntity();
        entity.type = jsonObject.optString("type");
        entity.title = jsonObject.optString("title");
        entity.url = jsonObject.optString("url");
        entity.pageTypeFlow = jsonObject.optString("pageTypeFlow");
        return entity;
    }
}
