/*
 * Maps Group objects to the GROUP SQLite table for greenDAO's AbstractDao, which calls these hooks
 * to bind statements, read rows and keys, and write keys back after an insert. Column order is
 * fixed: Properties ordinal n is cursor column offset + n and statement index n + 1. createTable,
 * bindValues and both readEntity methods must keep that same order.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GroupDao extends AbstractDao<Group, Long>
{
    public static final String TABLENAME = "GROUP";

    /**
     * Each Property's first argument is its column ordinal, and the boolean marks the primary key;
     * GROUP_ID is the only key.
     */
    public static class Properties {
        public static final Property Group_id = new Property(0, Long.TYPE, "group_id", true, "GROUP_ID");
        public static final Property Contains_device_type = new Property(1, byte[].class, "contains_device_type", false, "CONTAINS_DEVICE_TYPE");
        public static final Property Is_system_group = new Property(2, Boolean.TYPE, "is_system_group", false, "IS_SYSTEM_GROUP");
        public static final Property Group_chs_name = new Property(3, String.class, "group_chs_name", false, "GROUP_CHS_NAME");
        public static final Property Group_eng_name = new Property(4, String.class, "group_eng_name", false, "GROUP_ENG_NAME");
    }

    public GroupDao(DaoConfig config)
    {
      super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession)
    {
      super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
      // GROUP is an SQL keyword, so the table and column names are quoted. Every column is NOT
      // NULL.
      db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP\" (\"GROUP_ID\" INTEGER PRIMARY KEY NOT NULL ," +
              "\"CONTAINS_DEVICE_TYPE\" BLOB NOT NULL ," +
              "\"IS_SYSTEM_GROUP\" INTEGER NOT NULL ," +
              "\"GROUP_CHS_NAME\" TEXT NOT NULL ," +
              "\"GROUP_ENG_NAME\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
      db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Group entity)
    {
      stmt.clearBindings();
      stmt.bindLong(1, entity.getGroup_id());
      stmt.bindBlob(2, entity.getContains_device_type());
      // SQLite has no boolean type, so the flag is stored as 1 or 0.
      stmt.bindLong(3, entity.getIs_system_group() ? 1L : 0L);
      stmt.bindString(4, entity.getGroup_chs_name());
      stmt.bindString(5, entity.getGroup_eng_name());
    }

    public Long getKey(Group entity)
    {
      if (entity != null) {
        return Long.valueOf(entity.getGroup_id());
      }return null;
    }

    protected boolean isEntityUpdateable()
    {
      return true;
    }

    public Group readEntity(Cursor cursor, int offset)
    {
      // Adds offset to each column index so the row's columns can begin at any cursor position.
      // getShort != 0 turns the stored 1 or 0 back into the flag.
      Group entity = new Group(cursor.getLong(offset + 0), cursor.getBlob(offset + 1), cursor.getShort(offset + 2) != 0, cursor.getString(offset + 3), cursor.getString(offset + 4));

      return entity;
    }

    public void readEntity(Cursor cursor, Group entity, int offset)
    {
      entity.setGroup_id(cursor.getLong(offset + 0));
      entity.setContains_device_type(cursor.getBlob(offset + 1));
      entity.setIs_system_group(cursor.getShort(offset + 2) != 0);
      entity.setGroup_chs_name(cursor.getString(offset + 3));
      entity.setGroup_eng_name(cursor.getString(offset + 4));
    }

    protected Long updateKeyAfterInsert(Group entity, long rowId)
    {
      // GROUP_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the row id, and the rowId
      // returned by an insert is this key.
      entity.setGroup_id(rowId);
      return Long.valueOf(rowId);
    }

    public Long readKey(Cursor cursor, int offset)
    {
      return Long.valueOf(cursor.getLong(offset + 0));
    }
  }
