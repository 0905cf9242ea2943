/*
 * Flat bean of public fields shared by many list entries. DataSetUiTypeUtil maps several ui types
 * to this same class, so those entries are told apart only by the uiType they carry. msgData,
 * objData and dataset nest the same type to hold related records.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;

import java.util.List;

public class CommonData extends DataSetItem {
    public int type;
    public int status;
    public String img;
    public String cover;
    public String desc;
    public String material;
    public String name;
    public String url;
    public String text;
    public long ctime;
    public String uid;
    public String id;
    public String mid;
    public CommonData msgData;
    public CommonData objData;

    // video
    public String vid;
    public long duration;
    public String difficulty;//难度
    public int subType;

    public List<CommonData> dataset;
    public String title;
    public User user;
    public String target;
    public String brief;//简介
    public int rate;

    public int cntView;
    public int cntLike;
    public int cntComment;
    public int cntFavorite;
    public int cntRecipe;
    public int cntInfluence;

    public int count;
    
}
