/*
 * Holds one video entry as a DataSetItem, with public fields that ArticleResponse fills from the
 * first JSON object of a module's array through JsonUtil.
 */
package com.selrovik.recipe.dataset.material.article.bean.item;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;

public class VideoItem extends DataSetItem {

    public int status;
    public User user;
    public long id;
    public String uid;
    public String mid;
    public String title;
    public String desc;
    public long ctime;
    public String cover;
    public int rate;
    public int cntView;
    public int cntLike;
    public int cntFavorite;
    public int favorited;
    public int cntInfluence;
    public int type;
    public int subType;

}
