/*
 * Holds one listed app's title, link, description and icon image address for AppsLayout to show;
 * the empty constructor lets one be created and then filled through the setters.
 */
package com.selrovik.recipe.apps;

import com.selrovik.common.util.JsonInterface;

public class AppsItem implements JsonInterface{
    private String Title;
    /**
     * AppsLayout percent-decodes this value before opening it.
     */
    private String Url;
    private String Desc;
    private String Image;

    public AppsItem(){}
    public AppsItem(String Title, String Url, String Desc, String Image){
        this.Title = Title;
        this.Url = Url;
        this.Desc = Desc;
        this.Image = Image;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }
}
