package com.selrovik.recipe.vms.ui.home.data;

import com.selrovik.recipe.aanewpage.sql.ShineCacheEntry;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.vms.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * A shine (a cooking moment): its author, text and media list; a date tip is a row that only
 * shows the day of the shines under it. The media list's style picks the row's look: 1 one big
 * picture, 2 a video, 3 a row of pictures.
 */
public class ShineItem extends DataSetItem implements ShineCacheEntry {

    public static class MlInfo implements java.io.Serializable {
        public int style;
        public List<MediaData> medias = new ArrayList<MediaData>();
    }

    public String mid;
    public String mlid;
    public boolean isDateTip;
    public MlInfo mlInfo;
    public String text;
    public long ctime;
    public int cntLike;
    public int cntComment;
    public User user;
    public String url;

    @Override
    public String getCacheKey() {
        return mlid;
    }
}
