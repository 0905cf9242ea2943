/*
 * Stores search keywords in one shared database file, with one table per search screen, and every
 * instance uses the same static helper. The constructor opens the database for writing and creates
 * the screen's table if it is missing. addKeyword, queryAll and clearAll then touch only that
 * table. The table name is concatenated into the SQL, so it must be a plain identifier.
 */
package com.selrovik.recipe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched on one search screen, newest first, in that screen's table of the local
 * search history database. Searching a keyword again moves it to the top.
 */
public class SearchHistoryDao {

    private static final String DB_NAME = "search_history.db";
    private static DbHelper sHelper;
    private static Context sAppContext;

    private final SQLiteDatabase mDb;
    private final String mTable;

    public SearchHistoryDao(Context context, String table) {
        mDb = getHelper(context).getWritableDatabase();
        mTable = table;
        // Because keyword is UNIQUE, a repeated keyword collides with its earlier row, and
        // addKeyword resolves that by replacing the row.
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + mTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)");
    }

    /**
     * The helper is rebuilt when a different application context arrives, and the static keeps
     * only the application context, never an activity. The method is synchronized so two threads
     * cannot each build a helper.
     */
    private static synchronized DbHelper getHelper(Context context) {
        if (sHelper == null || sAppContext != context.getApplicationContext()) {
            sAppContext = context.getApplicationContext();
            sHelper = new DbHelper(sAppContext);
        }
        return sHelper;
    }

    public void addKeyword(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        // CONFLICT_REPLACE deletes the old row and inserts a new one with a higher AUTOINCREMENT
        // _id, which moves the keyword to the top. For example, rows 1 "rice" and 2 "egg" become 2
        // "egg" and 3 "rice" when "rice" is added again, so queryAll returns rice, egg.
        mDb.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<String> queryAll() {
        ArrayList<String> keywords = new ArrayList<String>();
        // Ordering by _id descending lists the newest first, and the finally block closes the
        // cursor even when reading throws.
        Cursor cursor = mDb.query(mTable, new String[]{"keyword"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keywords;
    }

    public void clearAll() {
        mDb.delete(mTable, null, null);
    }

    /**
     * The database; each search screen's table is made when first used.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        /**
         * onCreate and onUpgrade do nothing because each table is created by the DAO's
         * constructor.
         */
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
