/*
 * Holds an album's editable details in public fields, parsed from the load response and then
 * changed in place while the user edits.
 */
package com.selrovik.recipe.collect;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.category.TagItem;

import java.util.ArrayList;

public class CollectEditInfo implements JsonInterface {
    public int AlbumId;
    public int UserId;
    public int IsOpen;
    public String Cover;
    public String IsOpenIntro;
    public String Title;
    public String Content;
    public ArrayList<TagItem> Tags = new ArrayList<TagItem>();
}
