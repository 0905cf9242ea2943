package com.selrovik.recipe.page.download;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.selrovik.recipe.page.data.ListItemData;

import java.util.List;

/**
 * A recipe as the downloads keep it: its id, title, text, link and pictures, whether it is a
 * video recipe (subType 1) and its download status (DownloadStorage.STATUS_*). Two are equal
 * when their ids are.
 */
public class RecipeInfo extends ListItemData {
    private String id;
    private int subType;
    private int stutus = DownloadStorage.STATUS_NONE;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getSubType() {
        return subType;
    }

    public int getStutus() {
        return stutus;
    }

    public void setStutus(int stutus) {
        this.stutus = stutus;
    }

    public JsonObject get_logstat() {
        return _logstat;
    }

    public void set_logstat(JsonObject logstat) {
        _logstat = logstat;
    }

    public void onShow() {
        logShow();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecipeInfo && TextUtils.equals(id, ((RecipeInfo) obj).id);
    }

    @Override
    public int hashCode() {
        return stringHashCode(id);
    }
}
