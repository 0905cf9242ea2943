/*
 * Maps Home objects to the HOME SQLite table through greenDAO's AbstractDao. The base class calls
 * these hooks to create or drop the table, bind an entity into a statement, rebuild an entity or
 * its key from a cursor row, and store the generated key. The nine columns keep one order
 * everywhere: Properties ordinal n is cursor column offset + n and statement index n + 1. The
 * first five columns are NOT NULL and the last four are nullable, and the bind and read code
 * treats these two groups differently.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HomeDao extends AbstractDao<Home, Long>
{
    public static final String TABLENAME = "HOME";

    /**
     * The boolean marks HOME_ID as the only primary key. Each string name matches a Home accessor
     * name without its get or set prefix.
     */
    public static class Properties {
        public static final Property Home_id = new Property(0, Long.TYPE, "home_id", true, "HOME_ID");
        public static final Property Home_name = new Property(1, String.class, "home_name", false, "HOME_NAME");
        public static final Property Home_nickname = new Property(2, String.class, "home_nickname", false, "HOME_NICKNAME");
        public static final Property Home_number = new Property(3, String.class, "home_number", false, "HOME_NUMBER");
        public static final Property Is_default_home = new Property(4, Boolean.TYPE, "is_default_home", false, "IS_DEFAULT_HOME");
        public static final Property Home_description = new Property(5, String.class, "home_description", false, "HOME_DESCRIPTION");
        public static final Property Home_address = new Property(6, String.class, "home_address", false, "HOME_ADDRESS");
        public static final Property Home_coordinate = new Property(7, String.class, "home_coordinate", false, "HOME_COORDINATE");
        public static final Property Home_create_time = new Property(8, String.class, "home_create_time", false, "HOME_CREATE_TIME");
    }

    public HomeDao(DaoConfig config)
    {
      super(config);
    }

    public HomeDao(DaoConfig config, DaoSession daoSession)
    {
      super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
      // HOME_DESCRIPTION through HOME_CREATE_TIME lack NOT NULL, which matches the null checks in
      // bindValues and readEntity.
      db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HOME\" (" +
              "\"HOME_ID\" INTEGER PRIMARY KEY NOT NULL ," +
              "\"HOME_NAME\" TEXT NOT NULL ," +
              "\"HOME_NICKNAME\" TEXT NOT NULL ," +
              "\"HOME_NUMBER\" TEXT NOT NULL ," +
              "\"IS_DEFAULT_HOME\" INTEGER NOT NULL ," +
              "\"HOME_DESCRIPTION\" TEXT," +
              "\"HOME_ADDRESS\" TEXT," +
              "\"HOME_COORDINATE\" TEXT," +
              "\"HOME_CREATE_TIME\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME\"";
      db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Home entity)
    {
      // Clearing first matters because the four optional indexes are bound only when their value
      // is non-null. A skipped index then binds as NULL instead of keeping a value from an earlier
      // binding.
      stmt.clearBindings();
      stmt.bindLong(1, entity.getHome_id());
      stmt.bindString(2, entity.getHome_name());
      stmt.bindString(3, entity.getHome_nickname());
      stmt.bindString(4, entity.getHome_number());
      stmt.bindLong(5, entity.getIs_default_home() ? 1L : 0L);

      // A null optional field is left unbound, so its column is written as SQL NULL.
      String homeDescription = entity.getHome_description();
      if (homeDescription != null) {
        stmt.bindString(6, homeDescription);
      }

      String homeAddress = entity.getHome_address();
      if (homeAddress != null) {
        stmt.bindString(7, homeAddress);
      }

      String homeCoordinate = entity.getHome_coordinate();
      if (homeCoordinate != null) {
        stmt.bindString(8, homeCoordinate);
      }

      String homeCreateTime = entity.getHome_create_time();
      if (homeCreateTime != null)
        stmt.bindString(9, homeCreateTime);
    }

    public Long getKey(Home entity)
    {
      if (entity != null) {
        return Long.valueOf(entity.getHome_id());
      }return null;
    }

    protected boolean isEntityUpdateable()
    {
      return true;
    }

    public Home readEntity(Cursor cursor, int offset)
    {
      // Columns 5 to 8 are checked with isNull so that a SQL NULL comes back as a Java null. The
      // first five columns are read directly because the schema forbids NULL there.
      Home entity = new Home(cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getShort(offset + 4) != 0, cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));

      return entity;
    }

    public void readEntity(Cursor cursor, Home entity, int offset)
    {
      entity.setHome_id(cursor.getLong(offset + 0));
      entity.setHome_name(cursor.getString(offset + 1));
      entity.setHome_nickname(cursor.getString(offset + 2));
      entity.setHome_number(cursor.getString(offset + 3));
      entity.setIs_default_home(cursor.getShort(offset + 4) != 0);
      entity.setHome_description(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
      entity.setHome_address(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
      entity.setHome_coordinate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
      entity.setHome_create_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    protected Long updateKeyAfterInsert(Home entity, long rowId)
    {
      // HOME_ID is an INTEGER PRIMARY KEY and so is SQLite's row id. The rowId from the insert is
      // copied into the entity and returned as its key.
      entity.setHome_id(rowId);
      return Long.valueOf(rowId);
    }

    public Long readKey(Cursor cursor, int offset)
    {
      return Long.valueOf(cursor.getLong(offset + 0));
    }
  }
