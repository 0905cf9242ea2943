/*
 * Maps each JSON entry's "uiType" to a registered item class and row layout, builds one fresh
 * instance per entry by reflection and lets it read itself. The table is filled in the static
 * block and can be extended through register, and both writes and reads hold its lock. createItems
 * and PresenterGroup call each other: a "list" entry becomes a group whose own entries are made by
 * createItems again.
 */
package com.selrovik.recipe.page.mvp;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.article.presenter.ArticleItem;
import com.selrovik.recipe.page.comment.presenter.CommentItem;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.mvp.presenter.PresenterGroup;
import com.selrovik.recipe.page.rank.presenter.RankIndexItem;
import com.selrovik.recipe.page.rank.presenter.RankRecipeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the items of a page list from its JSON: each entry's "uiType" names the PageListItem
 * class registered for it (register) and the layout of its row. Entries of other kinds are left
 * out.
 */
public class PresenterFactory {

    /**
     * One registered kind: the class built for each entry, which newInstance needs to have a
     * reachable no-argument constructor, and its row layout, where 0 means none.
     */
    private static class Entry {
        final Class<? extends PageListItem> itemClass;
        final int layoutRes;

        Entry(Class<? extends PageListItem> itemClass, int layoutRes) {
            this.itemClass = itemClass;
            this.layoutRes = layoutRes;
        }
    }

    /**
     * Keyed by uiType, and registering a uiType again replaces its entry.
     */
    private static final Map<String, Entry> sTypes = new HashMap<String, Entry>();

    static {
        // "list" and "item" have no layout of their own, so their rows use the adapter's default.
        register("list", PresenterGroup.class, 0);
        register("item", PageListItem.class, 0);
        register("comment", CommentItem.class, R.layout.recipe_comment);
        register("rankIndex", RankIndexItem.class, R.layout.rank_index_item);
        register("rankRecipe", RankRecipeItem.class, R.layout.rank_recipe_item);
        register("article", ArticleItem.class, R.layout.article_item);
    }

    public static void register(String uiType, Class<? extends PageListItem> itemClass, int layoutRes) {
        synchronized (sTypes) {
            sTypes.put(uiType, new Entry(itemClass, layoutRes));
        }
    }

    /**
     * The items of the array, for the presenter (may be null); flattenGroups lists a group's items
     * in its place.
     */
    public static List<PageListItem> createItems(FragmentPresenter presenter, JSONArray array, boolean flattenGroups) {
        List<PageListItem> items = new ArrayList<PageListItem>();
        // A null array yields an empty list. Entries that are not objects, have an unregistered
        // uiType or fail to be built are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            PageListItem item = createItem(presenter, array.optJSONObject(i));
            // With flattening, [comment, list of (a, b)] becomes [comment, a, b]. The group's
            // children were made without flattening, so a group nested inside a group is kept
            // whole.
            if (item instanceof PresenterGroup && flattenGroups) {
                items.addAll(((PresenterGroup) item).getRecycledPresenters());
            } else if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static PageListItem createItem(FragmentPresenter presenter, JSONObject json) {
        Entry entry;
        synchronized (sTypes) {
            entry = json == null ? null : sTypes.get(json.optString("uiType"));
        }
        if (entry == null) {
            return null;
        }
        try {
            // A new instance is made for each entry. If create returns false, for example on JSON
            // that Gson can't read as the bean, the entry is dropped.
            PageListItem item = entry.itemClass.newInstance();
            return item.create(presenter, entry.layoutRes, json) ? item : null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
