package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * An ad the app's server offers for an ad position: a picture with a link, or an HTML snippet.
 */
public class AdsItemForAll implements JsonInterface {
    private String Title;
    private String ImageUrl;
    private String Url;
    private String Html;

    public String getTitle() {
        return Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getUrl() {
        return Url;
    }

    public String getHtml() {
        return Html;
    }
}
