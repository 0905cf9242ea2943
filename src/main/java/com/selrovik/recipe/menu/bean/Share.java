/*
 * Serializable holder for share content: title, description, links, image and an int video flag.
 */
package com.selrovik.recipe.menu.bean;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

public class Share implements JsonInterface, Serializable {
    public String title;
    public String desc;
    public String shareUrl;
    public String img;
    public String url;
    public int isVideo;
}
