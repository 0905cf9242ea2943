/*
 * greenDAO mapping between Device objects and the DEVICE table. Properties give each field's
 * ordinal and column name, and createTable and dropTable issue the DDL. bindValues writes an
 * entity into an insert or update statement at 1-based positions. readEntity fills one from a
 * cursor at 0-based positions added to the row's starting offset. After an insert, the new row ID
 * is written back into the entity as its key.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE". The SN is unique; IP and port are not stored.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Table name that greenDAO uses when it builds its SQL statements.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Ordinals 0 to 11 must match the column order in createTable, the cursor offsets in
     * readEntity and, plus one, the bind positions in bindValues.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sn = new Property(1, String.class, "sn", false, "SN");
        public final static Property Ssid = new Property(2, String.class, "ssid", false, "SSID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Sub_type = new Property(4, int.class, "sub_type", false, "SUB_TYPE");
        public final static Property Device_id = new Property(5, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Protocol_version = new Property(8, int.class, "protocol_version", false, "PROTOCOL_VERSION");
        public final static Property Is_activated = new Property(9, boolean.class, "is_activated", false, "IS_ACTIVATED");
        public final static Property Is_lan_online = new Property(10, boolean.class, "is_lan_online", false, "IS_LAN_ONLINE");
        public final static Property Is_wan_online = new Property(11, boolean.class, "is_wan_online", false, "IS_WAN_ONLINE");
    }

    /**
     * This constructor takes a config only and gives the DAO no session.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "DEVICE" (...),
        // which does nothing if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SN\" TEXT NOT NULL UNIQUE ," + // 1: sn
                "\"SSID\" TEXT," + // 2: ssid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 4: sub_type
                "\"DEVICE_ID\" TEXT," + // 5: device_id
                "\"NAME\" TEXT," + // 6: name
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"PROTOCOL_VERSION\" INTEGER NOT NULL ," + // 8: protocol_version
                "\"IS_ACTIVATED\" INTEGER NOT NULL ," + // 9: is_activated
                "\"IS_LAN_ONLINE\" INTEGER NOT NULL ," + // 10: is_lan_online
                "\"IS_WAN_ONLINE\" INTEGER NOT NULL );"); // 11: is_wan_online
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "DEVICE".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Device entity) {
        // The statement is reused across entities, so a slot skipped below, such as a null name,
        // must be reset to NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SN is always bound, so a null SN throws here before any SQL runs.
        stmt.bindString(2, entity.getSn());
        // Nullable text columns go through bindOptional and stay NULL when the field is null.
        bindOptional(stmt, 3, entity.getSsid());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSub_type());
        bindOptional(stmt, 6, entity.getDevice_id());
        bindOptional(stmt, 7, entity.getName());
        bindOptional(stmt, 8, entity.getDescription());
        stmt.bindLong(9, entity.getProtocol_version());
        // Booleans are bound as 1 or 0 to match the INTEGER NOT NULL columns.
        stmt.bindLong(10, entity.getIs_activated() ? 1L : 0L);
        stmt.bindLong(11, entity.getIs_lan_online() ? 1L : 0L);
        stmt.bindLong(12, entity.getIs_wan_online() ? 1L : 0L);
    }

    private static void bindOptional(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row's range, and NULL maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        Device entity = new Device();
        // Delegates to the overload below so fresh and reused entities are filled the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Nullable columns are checked with isNull first, so NULL comes back as null rather than
        // as a number or an empty value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // SN is read without a null check because its column is NOT NULL.
        entity.setSn(cursor.getString(offset + 1));
        entity.setSsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSub_type(cursor.getInt(offset + 4));
        entity.setDevice_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProtocol_version(cursor.getInt(offset + 8));
        // Any non-zero stored value reads back as true.
        entity.setIs_activated(cursor.getShort(offset + 9) != 0);
        entity.setIs_lan_online(cursor.getShort(offset + 10) != 0);
        entity.setIs_wan_online(cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Device entity, long rowId) {
        // Copies SQLite's row ID into the entity so that later updates and deletes find the row by
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing DEVICE rows by key.
        return true;
    }
}
