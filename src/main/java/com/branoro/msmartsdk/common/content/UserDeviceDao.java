/*
 * Maps UserDevice objects to the USER_DEVICE table for greenDAO, keyed by an auto-assigned _id
 * rather than by any user or device value. bindValues copies an entity into a prepared statement,
 * readEntity fills a new or existing UserDevice from a cursor at a column offset, and
 * updateKeyAfterInsert copies the new row id back into the entity. The nine columns keep the same
 * order in createTable, Properties, binding and reading; DeviceDBImpl queries the table by
 * User_id.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_DEVICE". The key is the nullable _id column.
 */
public class UserDeviceDao extends AbstractDao<UserDevice, Long> {

    public static final String TABLENAME = "USER_DEVICE";

    public static class Properties {
        /**
         * Id is the nullable primary key mapped to _id; the other columns are ordered 1 to 8
         * relative to the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Device_id = new Property(2, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Device_sn = new Property(3, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Device_name = new Property(4, String.class, "device_name", false, "DEVICE_NAME");
        public final static Property Device_nick_name = new Property(5, String.class, "device_nick_name", false, "DEVICE_NICK_NAME");
        public final static Property Device_type = new Property(6, int.class, "device_type", false, "DEVICE_TYPE");
        public final static Property Device_sub_type = new Property(7, int.class, "device_sub_type", false, "DEVICE_SUB_TYPE");
        public final static Property Owner_id = new Property(8, long.class, "owner_id", false, "OWNER_ID");
    }

    public UserDeviceDao(DaoConfig config) {
        super(config);
    }

    public UserDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID, the two type columns and OWNER_ID are NOT NULL to match the primitive fields;
        // the text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"DEVICE_ID\" TEXT," + // 2: device_id
                "\"DEVICE_SN\" TEXT," + // 3: device_sn
                "\"DEVICE_NAME\" TEXT," + // 4: device_name
                "\"DEVICE_NICK_NAME\" TEXT," + // 5: device_nick_name
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 6: device_type
                "\"DEVICE_SUB_TYPE\" INTEGER NOT NULL ," + // 7: device_sub_type
                "\"OWNER_ID\" INTEGER NOT NULL );"); // 8: owner_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserDevice entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id the first parameter stays NULL after clearBindings, so SQLite picks the
        // INTEGER PRIMARY KEY value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        String[] values = {entity.getDevice_id(), entity.getDevice_sn(), entity.getDevice_name(), entity.getDevice_nick_name()};
        for (int i = 0; i < values.length; i++) {
            // Strings map index i to parameter i + 3: device_id (i = 0) binds to 3 and
            // device_nick_name (i = 3) to 6; nulls stay unbound and store NULL.
            if (values[i] != null) {
                stmt.bindString(i + 3, values[i]);
            }
        }
        // Parameters 7 to 9 come from primitives and are bound unconditionally, so an unset type
        // or owner is stored as 0.
        stmt.bindLong(7, entity.getDevice_type());
        stmt.bindLong(8, entity.getDevice_sub_type());
        stmt.bindLong(9, entity.getOwner_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDevice readEntity(Cursor cursor, int offset) {
        UserDevice entity = new UserDevice();
        // Delegates to the in-place overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setDevice_id(cursor.getString(offset + 2));
        entity.setDevice_sn(cursor.getString(offset + 3));
        entity.setDevice_name(cursor.getString(offset + 4));
        entity.setDevice_nick_name(cursor.getString(offset + 5));
        entity.setDevice_type(cursor.getInt(offset + 6));
        entity.setDevice_sub_type(cursor.getInt(offset + 7));
        entity.setOwner_id(cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(UserDevice entity, long rowId) {
        // Stores the SQLite row id on the entity so later update or delete calls find the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDevice entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
