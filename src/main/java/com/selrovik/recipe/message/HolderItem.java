/*
 * Carries one generic content entry produced by MessageItemParser.parseItems. Because it extends
 * DataSetItem, MessageMenuResponse can add these entries directly to its DataSetItem result
 * collection.
 */
package com.selrovik.recipe.message;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;

import java.util.List;

public class HolderItem extends DataSetItem {
    public String id;
    public String name;
    public String img;
    public String target;
    public String title;
    public String brief;
    public String desc;
    public String vid;
    public String cover;
    public String material;
    public String difficulty;
    public long duration;
    public int isVideo;
    public String url;
    public String uid;
    public int cntFavorite;
    public int cntInfluence;
    public int cntLike;
    public int cntRecipe;
    public long ctime;
    public int cntView;
    /**
     * objData and dataset nest further HolderItem values, so one entry can wrap a single item as
     * well as a list of child items.
     */
    public HolderItem objData;
    public int status;
    public int subType;
    public User user;
    public int rate;
    public int type;
    public int count;
    public String mid;

    public List<HolderItem> dataset;

}
