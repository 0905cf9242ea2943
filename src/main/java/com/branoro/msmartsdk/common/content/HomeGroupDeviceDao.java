/*
 * Maps HomeGroupDevice objects to the HOME_GROUP_DEVICE table through greenDAO's AbstractDao.
 * Unlike the keys in GroupDao and HomeDao, the _id key is a nullable Long. bindValues skips it
 * when it is null, SQLite assigns a row id, and updateKeyAfterInsert writes that id into the
 * entity.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HomeGroupDeviceDao extends AbstractDao<HomeGroupDevice, Long>
{
    public static final String TABLENAME = "HOME_GROUP_DEVICE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Home_id = new Property(1, Long.TYPE, "home_id", false, "HOME_ID");
        public static final Property Group_id = new Property(2, Long.TYPE, "group_id", false, "GROUP_ID");
        public static final Property Device_sn = new Property(3, String.class, "device_sn", false, "DEVICE_SN");
    }

    public HomeGroupDeviceDao(DaoConfig config)
    {
      super(config);
    }

    public HomeGroupDeviceDao(DaoConfig config, DaoSession daoSession)
    {
      super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
      // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL there makes SQLite pick a
      // new row id.
      db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HOME_GROUP_DEVICE\" (" +
              "\"_id\" INTEGER PRIMARY KEY ," +
              "\"HOME_ID\" INTEGER NOT NULL ," +
              "\"GROUP_ID\" INTEGER NOT NULL ," +
              "\"DEVICE_SN\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_GROUP_DEVICE\"";
      db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, HomeGroupDevice entity)
    {
      // Needed because index 1 is bound only for a non-null id. Clearing makes a missing id bind
      // as NULL rather than as a value from an earlier call.
      stmt.clearBindings();

      Long id = entity.getId();
      if (id != null) {
        stmt.bindLong(1, id.longValue());
      }
      stmt.bindLong(2, entity.getHome_id());
      stmt.bindLong(3, entity.getGroup_id());
      stmt.bindString(4, entity.getDevice_sn());
    }

    public Long getKey(HomeGroupDevice entity)
    {
      if (entity != null) {
        return entity.getId();
      }return null;
    }

    protected boolean isEntityUpdateable()
    {
      return true;
    }

    public HomeGroupDevice readEntity(Cursor cursor, int offset)
    {
      // A NULL _id is read back as a null Long instead of 0. The other three columns are NOT NULL
      // and are read without checks.
      HomeGroupDevice entity = new HomeGroupDevice(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.getLong(offset + 2), cursor.getString(offset + 3));

      return entity;
    }

    public void readEntity(Cursor cursor, HomeGroupDevice entity, int offset)
    {
      entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
      entity.setHome_id(cursor.getLong(offset + 1));
      entity.setGroup_id(cursor.getLong(offset + 2));
      entity.setDevice_sn(cursor.getString(offset + 3));
    }

    protected Long updateKeyAfterInsert(HomeGroupDevice entity, long rowId)
    {
      // Example: inserting an entity with a null id into a table whose highest row id is 7
      // normally yields rowId 8, which becomes the entity's id.
      entity.setId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
    }

    public Long readKey(Cursor cursor, int offset)
    {
      return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }
  }
