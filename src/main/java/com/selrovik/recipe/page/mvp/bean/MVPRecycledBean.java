package com.selrovik.recipe.page.mvp.bean;

import com.selrovik.common.util.JsonInterface;

/**
 * The data of one item of a page list: its kind (uiType), id, title and the link it opens.
 */
public class MVPRecycledBean implements JsonInterface {
    private String uiType;
    private String id;
    private String title;
    private String url;

    public String getUiType() {
        return uiType;
    }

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

    public String getUrl() {
        return url;
    }
}
