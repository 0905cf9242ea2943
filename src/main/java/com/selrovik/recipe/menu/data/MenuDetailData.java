package com.selrovik.recipe.menu.data;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.vms.MediaData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu: a user's list of recipes with its own pictures and videos. status 1 or 2 (under review,
 * blocked) keeps it from being edited; localMedias are the owner's media of it.
 */
public class MenuDetailData implements JsonInterface, Serializable {

    /**
     * The menu's media list: its uuid and its media, as uuids and as the page API keeps them.
     */
    public static class MlInfo implements JsonInterface, Serializable {
        public String mlUuid;
        public ArrayList<String> medias = new ArrayList<String>();
        public ArrayList<MediaData> mediasInfo = new ArrayList<MediaData>();
    }

    public static class Recipe implements JsonInterface, Serializable {
        public String rid;
        public String title;
        public String intro;
        public String cover;
        public String url;
    }

    public String mid;
    public String title;
    public String desc;
    public long uid;
    public User user;
    public int status;
    public MlInfo mlInfo = new MlInfo();
    public ArrayList<Media> localMedias = new ArrayList<Media>();
    public ArrayList<Recipe> recipes = new ArrayList<Recipe>();
}
