package com.sylavex.cooperativestorelib.main.entity;

import org.json.JSONObject;

/**
 * One item of the task list: an ad ("advert") or a news page, with its url.
 */
public class TaskEntity {
    public String type;
    public String url;

    public static TaskEntity transEntity(JSONObject jsonObject) {
        TaskEntity entity = new TaskEntity();
        entity.type = jsonObject.optString("type");
        entity.url = jsonObject.optString("url");
        return entity;
    }
}
