/*
 * Keeps the shopping list in shoplist.db. The recipe_to_stuff table has one row per recipe, and
 * the stuff table has one row per needed stuff, linked by recipe_id. addRecipe and deleteRecipes
 * write inside transactions. The query methods return cursors shaped for list adapters, each with
 * an _id column, grouping stuffs by category, by recipe or by name. Purchased state is stored on
 * every row but set by name across all recipes, and the distinct queries merge rows that share a
 * name. Returned cursors are left open for the caller.
 */
package com.selrovik.recipe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.Stuff;

import java.util.List;

/**
 * The shopping list on the device: recipes (table recipe_to_stuff) and the stuffs each needs
 * (table stuff). A stuff is ticked off by name, in every recipe at once.
 */
public class StuffDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "shoplist.db";
    private static final String RECIPES = "recipe_to_stuff";
    private static final String STUFFS = "stuff";

    private final Context mContext;

    public StuffDbHelper(Context context) {
        // Only the application context is kept, and mContext serves just for the uncategorized
        // label.
        super(context.getApplicationContext(), DB_NAME, null, 1);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // recipe_id UNIQUE lets addRecipe replace a recipe's row instead of adding a second one.
        // In stuff, cate_id defaults to -1, the value the queries treat as uncategorized, and
        // purchased defaults to 0.
        db.execSQL("CREATE TABLE " + RECIPES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_id INTEGER UNIQUE, recipe_name TEXT)");
        db.execSQL("CREATE TABLE " + STUFFS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_id INTEGER, name TEXT, weight TEXT,"
                + " cate TEXT, cate_id INTEGER DEFAULT -1, purchased INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Puts the recipe's stuffs on the list (in place of those it had), each in its category.
     */
    public void addRecipe(int recipeId, String recipeName, List<Stuff> stuffs) {
        // Old stuffs of the recipe are deleted before the new ones are inserted, all in one
        // transaction. Adding the same recipe twice therefore leaves one set of stuffs, all reset
        // to not bought. If a step throws, nothing is committed.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String[] args = {String.valueOf(recipeId)};
            db.delete(STUFFS, "recipe_id = ?", args);
            ContentValues recipe = new ContentValues();
            recipe.put(RecipeToStuffColumn.recipe_id.name(), recipeId);
            recipe.put(RecipeToStuffColumn.recipe_name.name(), recipeName);
            // Replacing deletes the existing row with this recipe_id and inserts a fresh one with
            // a higher _id, so a re-added recipe moves to the end of queryRecipes.
            db.insertWithOnConflict(RECIPES, null, recipe, SQLiteDatabase.CONFLICT_REPLACE);
            for (Stuff stuff : stuffs) {
                ContentValues values = new ContentValues();
                values.put("recipe_id", recipeId);
                values.put(StuffColumn.name.name(), stuff.getStuffName());
                values.put(StuffColumn.weight.name(), stuff.getWeight());
                values.put(StuffColumn.cate.name(), stuff.cate);
                values.put(StuffColumn.cate_id.name(), stuff.cateId);
                db.insert(STUFFS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The categories with stuffs (_id, cate, cate_id); withUncategorized adds one group, cate_id
     * -1, for the stuffs without a category when there are any.
     */
    public Cursor queryCategories(boolean withUncategorized) {
        // Aliasing cate_id as _id gives adapters their id column. GROUP BY makes each category
        // appear once, with cate taken from one of its rows.
        String sql = "SELECT cate_id AS _id, cate, cate_id FROM " + STUFFS + " WHERE cate_id <> -1 GROUP BY cate_id";
        if (!withUncategorized) {
            return getReadableDatabase().rawQuery(sql, null);
        }
        // The extra row appears only when some stuff has cate_id -1, and its label is a bound
        // string resource. For example, stuffs in categories 3 and 5 plus one uncategorized stuff
        // give the rows 3, 5 and -1.
        return getReadableDatabase().rawQuery(sql + " UNION ALL SELECT -1, ?, -1 WHERE EXISTS (SELECT 1 FROM " + STUFFS
                + " WHERE cate_id = -1)", new String[]{mContext.getString(R.string.shoplist_uncategorized)});
    }

    /**
     * @param distinct      one row per stuff name, however many recipes need it
     * @param purchasedLast the stuffs still to buy first
     */
    public Cursor queryStuffsByCategory(int cateId, boolean distinct, boolean purchasedLast) {
        return queryStuffs("cate_id = ?", String.valueOf(cateId), distinct, purchasedLast);
    }

    public Cursor queryUncategorizedStuffs(boolean distinct) {
        return queryStuffs("cate_id = ?", "-1", distinct, true);
    }

    private Cursor queryStuffs(String where, String arg, boolean distinct, boolean purchasedLast) {
        // With distinct, rows of the same name merge into one. The smallest _id stands for the
        // group, the weights are joined with " + ", and MAX(purchased) marks the name bought if
        // any row is. For example, "salt" 5g for one recipe and "salt" 2g for another give one row
        // with a weight such as "5g + 2g".
        String[] columns = distinct
                ? new String[]{"MIN(_id) AS _id", "name", "GROUP_CONCAT(weight, ' + ') AS weight", "MAX(purchased) AS purchased"}
                : new String[]{"_id", "name", "weight", "purchased"};
        // Ordering by purchased puts 0 (still to buy) before 1 (bought), and _id keeps the
        // insertion order within each part.
        return getReadableDatabase().query(STUFFS, columns, where, new String[]{arg}, distinct ? "name" : null, null,
                purchasedLast ? "purchased, _id" : "_id");
    }

    public void setPurchased(String name, boolean purchased) {
        ContentValues values = new ContentValues();
        values.put(StuffColumn.purchased.name(), purchased ? 1 : 0);
        // Updates every stuff row with this name, across all recipes and categories.
        getWritableDatabase().update(STUFFS, values, "name = ?", new String[]{name});
    }

    /**
     * The recipes on the list (_id is the recipe's id), newest last.
     */
    public Cursor queryRecipes() {
        // The table's own _id, which is the insertion order, decides the order, while the returned
        // _id carries the recipe id. Qualifying with the table name selects the column rather than
        // the alias.
        return getReadableDatabase().rawQuery("SELECT recipe_id AS _id, recipe_id, recipe_name FROM " + RECIPES + " ORDER BY " + RECIPES + "._id", null);
    }

    /**
     * The recipe's stuffs; withLookupRow puts an empty row first, where the screen offers the
     * recipe itself.
     */
    public Cursor queryStuffsByRecipe(int recipeId, boolean withLookupRow) {
        Cursor stuffs = getReadableDatabase().query(STUFFS, new String[]{"_id", "name", "weight", "purchased"},
                "recipe_id = ?", new String[]{String.valueOf(recipeId)}, null, null, "_id");
        if (!withLookupRow) {
            return stuffs;
        }
        // The placeholder row has _id 0 and empty texts. MergeCursor puts it before the stuffs, so
        // the cursor has one row more than the recipe has stuffs.
        MatrixCursor lookup = new MatrixCursor(new String[]{"_id", "name", "weight", "purchased"});
        lookup.addRow(new Object[]{0, "", "", 0});
        return new MergeCursor(new Cursor[]{lookup, stuffs});
    }

    public void deleteRecipes(List<Integer> recipeIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Each id removes both its recipe row and its stuffs, and an id not on the list
            // deletes nothing. The transaction makes the whole batch commit together.
            for (Integer id : recipeIds) {
                String[] args = {String.valueOf(id)};
                db.delete(RECIPES, "recipe_id = ?", args);
                db.delete(STUFFS, "recipe_id = ?", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllRecipes() {
        // Both tables are emptied. AUTOINCREMENT keeps its counters, so later _id values continue
        // above the old ones.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(RECIPES, null, null);
        db.delete(STUFFS, null, null);
    }
}
