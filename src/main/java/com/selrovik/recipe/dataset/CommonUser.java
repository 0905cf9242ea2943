/*
 * Bean of public fields for user entries, which DataSetUiTypeUtil pairs with the videoVip ui type.
 * Its fields are grouped by two kinds of user, and dataset nests CommonData records.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.recipe.data.DataSetItem;

import java.io.Serializable;
import java.util.List;

public class CommonUser extends DataSetItem{

    // video vip
    public String mid;
    public long id;
    public String avatar;
    public int type;
    public int isVip;
    public String nickname;
    public String vipDesc;
    public int cntVideo;

    // normal user
    public String intro;
    public String avatarUrl;
    public String vipUrl;
    public String infuenceUrl;
    public String influenceUrl;
    public int cntMenu;
    public int cntMonthRecipe;
    public int cntMonthArticle;
    public int cntInfluence;

    public List<CommonData> dataset;

    public Serializable extra;
}
