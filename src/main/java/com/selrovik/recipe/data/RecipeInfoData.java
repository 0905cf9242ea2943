/*
 * Holds one recipe, read from JSON text by fromJson, and is filled field by field through setters
 * when a draft is built, as RecipeNewInfoData.toRecipeInfo does. Most members are plain getters
 * and setters over private fields. compareTo orders recipes by RecipeId, highest first, so sorting
 * a list of drafts puts the newest on top. getStuffString reads MainStuff and OtherStuff, which
 * start as empty lists but can be set to null through their setters, and turns their ingredient
 * names into one display line.
 */
package com.selrovik.recipe.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.reward.RewardData;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe as the server sends it for its detail page, and as a draft kept in the publish cache
 * while it is written. Drafts sort newest (highest id) first.
 */
public class RecipeInfoData implements JsonInterface, Comparable<RecipeInfoData> {
    private int RecipeId;
    private String Title;
    private String Intro;
    private String Tips;
    private String CookTime;
    private String Cover;
    private String CoverUrl;
    private boolean CoverUploadSuccess;
    private int UserId;
    /**
     * Starts as an empty object, so getUserInfo on a newly built instance returns a non-null
     * value.
     */
    private UserInfoData UserInfo = new UserInfoData();
    private List<Stuff> MainStuff = new ArrayList<Stuff>();
    private List<Stuff> OtherStuff = new ArrayList<Stuff>();
    /**
     * Has a setter but no getter in this class; RecipeNewInfoData.toRecipeInfo fills it with the
     * main ingredients followed by the other ones.
     */
    private List<Stuff> Stuff = new ArrayList<Stuff>();
    private List<RecipeStepData> Steps = new ArrayList<RecipeStepData>();
    private List<TagItem> Tags = new ArrayList<TagItem>();
    /**
     * Public, and set by RecipeNewInfoData.toRecipeInfo to the very list that Tags holds, so a
     * change made through one field shows in the other.
     */
    public List<TagItem> TagList;
    private List<CommentInfo> CommentList = new ArrayList<CommentInfo>();
    private String CommentCount;
    private int DiggCount;
    private int IsDigg;
    private int ViewCount;
    private int HasVideo;
    private ArrayList<UserInfoData> LastDiggUsers = new ArrayList<UserInfoData>();
    private String DiggUsersUrl;
    private String MallUrl;
    public String GoodsUrl;
    public String MoreRecipeUrl;
    public GoodsSearchResultItem GoodsInfo;
    public ArrayList<RecipeGoodsItemData> GoodsList = new ArrayList<RecipeGoodsItemData>();
    public ArrayList<HttopicItemData> RecommendTopic;
    /**
     * How the logged-in user follows the author: 0 not, 1 follows, 2 both follow each other.
     */
    public int FollowFlag;
    private RewardData Reward;

    /**
     * The recipe in the JSON text, or null when the text holds none.
     */
    public static RecipeInfoData fromJson(String json) {
        return JsonUtil.jsonStringToObject(json, RecipeInfoData.class);
    }

    @Override
    public int compareTo(@NonNull RecipeInfoData another) {
        // Reversed on purpose: the method returns -1 when this id is the larger one, so an
        // ascending sort puts high ids first. For example, with ids 9 and 5, the recipe with id 9
        // compared to the one with id 5 gives -1, so 9 sorts before 5. The ids are compared rather
        // than subtracted, so int overflow cannot flip the order of two ids far apart.
        return another.RecipeId < RecipeId ? -1 : (another.RecipeId == RecipeId ? 0 : 1);
    }

    /**
     * The names of the main, then the other ingredients, joined with "、".
     */
    public String getStuffString() {
        StringBuilder builder = new StringBuilder();
        // Copies both lists into one so that a null list is simply skipped and the main
        // ingredients come first.
        List<Stuff> all = new ArrayList<Stuff>();
        if (MainStuff != null) {
            all.addAll(MainStuff);
        }
        if (OtherStuff != null) {
            all.addAll(OtherStuff);
        }
        for (Stuff stuff : all) {
            // A null or empty name is skipped and adds no separator, so the names "egg", "" and
            // "salt" give "egg、salt".
            if (!TextUtils.isEmpty(stuff.getStuffName())) {
                // The separator is added only before a name that is not the first one written, so
                // the line never starts or ends with "、".
                if (builder.length() > 0) {
                    builder.append('、');
                }
                builder.append(stuff.getStuffName());
            }
        }
        // Gives "" when both lists are null or empty, or when every name is empty.
        return builder.toString();
    }

    public int getRecipeId() {
        return RecipeId;
    }

    /**
     * Returns the same RecipeId as getRecipeId.
     */
    public int getId() {
        return RecipeId;
    }

    public void setRecipeId(int recipeId) {
        RecipeId = recipeId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public String getCookTime() {
        return CookTime;
    }

    public void setCookTime(String cookTime) {
        CookTime = cookTime;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        CoverUrl = coverUrl;
    }

    public boolean isCoverUploadSuccess() {
        return CoverUploadSuccess;
    }

    public void setCoverUploadSuccess(boolean coverUploadSuccess) {
        CoverUploadSuccess = coverUploadSuccess;
    }

    public int getUserId() {
        return UserId;
    }

    public UserInfoData getUserInfo() {
        return UserInfo;
    }

    public List<Stuff> getMainStuff() {
        return MainStuff;
    }

    public void setMainStuff(List<Stuff> mainStuff) {
        MainStuff = mainStuff;
    }

    public List<Stuff> getOtherStuff() {
        return OtherStuff;
    }

    public void setOtherStuff(List<Stuff> otherStuff) {
        OtherStuff = otherStuff;
    }

    public void setStuff(List<Stuff> stuff) {
        Stuff = stuff;
    }

    public List<RecipeStepData> getSteps() {
        return Steps;
    }

    public void setSteps(List<RecipeStepData> steps) {
        Steps = steps;
    }

    public List<TagItem> getTags() {
        return Tags;
    }

    public void setTags(List<TagItem> tags) {
        Tags = tags;
    }

    public List<CommentInfo> getCommentList() {
        return CommentList;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public int getDiggCount() {
        return DiggCount;
    }

    public void setDiggCount(int diggCount) {
        DiggCount = diggCount;
    }

    public int getIsDigg() {
        return IsDigg;
    }

    public void setIsDigg(int isDigg) {
        IsDigg = isDigg;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public int getHasVideo() {
        return HasVideo;
    }

    public ArrayList<UserInfoData> getLastDiggUsers() {
        return LastDiggUsers;
    }

    public String getDiggUsersUrl() {
        return DiggUsersUrl;
    }

    public String getMallUrl() {
        return MallUrl;
    }

    public RewardData getReward() {
        return Reward;
    }
}
