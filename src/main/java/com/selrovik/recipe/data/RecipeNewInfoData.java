/*
 * Takes a published recipe from JSON and turns it into the pieces of a draft. Steps, tags and
 * ingredients are copied into new RecipeStepData, TagItem and Stuff objects. Each transfer method
 * builds a fresh list on every call and gives an empty list when its source is null. toRecipeInfo
 * writes all of these into a RecipeInfoData that the caller passes in.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.category.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A published recipe as the page API sends it, turned into the pieces of a draft when its author
 * edits it. cookTime is an index into the base data's cook times.
 */
public class RecipeNewInfoData implements JsonInterface {
    private int sid;
    private String title;
    private String brief;
    private String tips;
    private int cookTime;
    private String cover;
    private List<Step> steps;
    private List<Tag> tags;
    private List<Ingredient> mainStuffs;
    private List<Ingredient> otherStuffs;

    public static class Step implements JsonInterface {
        public String intro;
        public String photo;
    }

    public static class Tag implements JsonInterface {
        public String id;
        public String name;
    }

    public static class Ingredient implements JsonInterface {
        public String name;
        public String weight;
        public String unit;
    }

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getTips() {
        return tips;
    }

    public int getCookTime() {
        return cookTime;
    }

    /**
     * The cover's URL, "" when it has none.
     */
    public String getSafeCover() {
        return cover == null ? "" : cover;
    }

    /**
     * The steps as uploaded ones: their pictures are on the server already.
     */
    public List<RecipeStepData> transferSteps() {
        List<RecipeStepData> list = new ArrayList<RecipeStepData>();
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                RecipeStepData step = new RecipeStepData();
                // The index is the step's position in the list, counting from 0; it is not taken
                // from the JSON.
                step.setStepIndex(i);
                step.setStepInfo(steps.get(i).intro);
                // A step without a photo gets "" as its image URL. StepImgRes is cleared because
                // there is no local file. UploadSuccess is set to true, which marks the picture as
                // already on the server.
                step.setStepImgUrl(steps.get(i).photo == null ? "" : steps.get(i).photo);
                step.setStepImgRes("");
                step.setUploadSuccess(true);
                list.add(step);
            }
        }
        return list;
    }

    public List<TagItem> transferTags() {
        List<TagItem> list = new ArrayList<TagItem>();
        if (tags != null) {
            for (Tag tag : tags) {
                TagItem item = new TagItem();
                item.setId(tag.id);
                item.setName(tag.name);
                list.add(item);
            }
        }
        return list;
    }

    public List<Stuff> transferMainStuffs() {
        return toStuffs(mainStuffs);
    }

    public List<Stuff> transferOtherStuffs() {
        return toStuffs(otherStuffs);
    }

    /**
     * The main, then the other ingredients.
     */
    public List<Stuff> transferStuffs() {
        // transferMainStuffs returns a new list each time, so adding the other ingredients to it
        // changes nothing else.
        List<Stuff> list = transferMainStuffs();
        list.addAll(transferOtherStuffs());
        return list;
    }

    /**
     * Fills the author's draft with the recipe and gives it; cookTimes are the base data's cook times.
     */
    public RecipeInfoData toRecipeInfo(RecipeInfoData info, List<String> cookTimes) {
        info.setRecipeId(sid);
        info.setTitle(title);
        info.setIntro(brief);
        info.setTips(tips);
        // A cook time is set only when cookTimes has more entries than the index. For example,
        // with 4 cook times an index of 4 is not looked up, and info keeps its previous CookTime.
        if (cookTimes != null && cookTimes.size() > cookTime) {
            info.setCookTime(cookTimes.get(cookTime));
        }
        // Cover and CoverUrl both get the server URL, and CoverUploadSuccess, set just below,
        // marks that cover as already uploaded.
        info.setCover(getSafeCover());
        info.setCoverUrl(getSafeCover());
        info.setSteps(transferSteps());
        info.setCoverUploadSuccess(true);
        info.setTags(transferTags());
        // TagList gets the same list object as Tags, not a copy.
        info.TagList = info.getTags();
        // Stuff, MainStuff and OtherStuff each come from a separate transfer call, so the three
        // lists do not share any Stuff objects.
        info.setStuff(transferStuffs());
        info.setMainStuff(transferMainStuffs());
        info.setOtherStuff(transferOtherStuffs());
        // Returns the same object that was passed in, after changing it; info must not be null.
        return info;
    }

    private static List<Stuff> toStuffs(List<Ingredient> ingredients) {
        List<Stuff> list = new ArrayList<Stuff>();
        if (ingredients != null) {
            for (Ingredient ingredient : ingredients) {
                Stuff stuff = new Stuff();
                stuff.setStuffName(ingredient.name);
                stuff.setWeight(ingredient.weight);
                // unit is copied through the public field because Stuff has no setter for it.
                stuff.unit = ingredient.unit;
                list.add(stuff);
            }
        }
        return list;
    }
}
