/*
 * Holds the fields of a topic being published: title, category, tags, location and time, and an
 * ordered list of content blocks. Each block carries a path, text and an image value, and both
 * classes implement JsonInterface.
 */
package com.selrovik.recipe.topic;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.category.TagItem;

import java.util.ArrayList;
import java.util.List;

public class PublishTopicItem implements JsonInterface {

    public String title;
    public int cateid;
    public List<TagItem> tags = new ArrayList<>();
    public List<ContentItem> content = new ArrayList<>();
    public int positionVisible;
    public String position;
    public long createTime;
    public String addressName;
    public String city;
    public String cateName;
    public String lng;
    public String lat;

    public static class ContentItem implements JsonInterface {
        public String path;
        public String text;
        public String img;
    }
}
