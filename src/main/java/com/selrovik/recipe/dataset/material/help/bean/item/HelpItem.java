/*
 * Holds a help section as one DataSetItem whose dataset list carries all of the section's
 * CommonData entries, so the list is shown as a single item. The nested HelpData is a serializable
 * record with the video entry's fields except favorited, plus a duration.
 */
package com.selrovik.recipe.dataset.material.help.bean.item;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.dataset.CommonData;

import java.io.Serializable;
import java.util.List;

public class HelpItem extends DataSetItem {
    /**
     * HelpResponse sets this to the parsed list and only emits the item when the list has entries.
     */
    public List<CommonData> dataset;

    public static class HelpData implements JsonInterface, Serializable {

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
        public int cntInfluence;
        public int type;
        public int subType;
        public long duration;
    }
}
