/*
 * Maps Push entities to the PUSH SQLite table through greenDAO's AbstractDao, keyed by a nullable
 * Long row id. Text columns hold the message and receive time. The two flags are stored as INTEGER
 * 0 or 1 and read back as any nonzero value meaning true. Inserts go through bindValues, and
 * updateKeyAfterInsert then stores the new row id in the entity. Reads go through readEntity or
 * readKey at a caller-given cursor offset. The ordinals in Properties, the CREATE column order,
 * the bind indices and the cursor offsets must all stay aligned.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PushDao extends AbstractDao<Push, Long> {

    public static final String TABLENAME = "PUSH";

    /**
     * Properties of entity Push.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column order. A column binds at ordinal + 1 and is read at
         * offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Receive_time = new Property(3, String.class, "receive_time", false, "RECEIVE_TIME");
        public final static Property Is_read = new Property(4, boolean.class, "is_read", false, "IS_READ");
        public final static Property Is_accept = new Property(5, boolean.class, "is_accept", false, "IS_ACCEPT");
    }

    public PushDao(DaoConfig config) {
        super(config);
    }
    
    public PushDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when requested, so a second call with true keeps the
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG and RECEIVE_TIME are NOT NULL, so a Push needs both values set before it can be
        // stored.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"MSG\" TEXT NOT NULL ," + // 2: msg
                "\"RECEIVE_TIME\" TEXT NOT NULL ," + // 3: receive_time
                "\"IS_READ\" INTEGER NOT NULL ," + // 4: is_read
                "\"IS_ACCEPT\" INTEGER NOT NULL );"); // 5: is_accept
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Push entity) {
        // Clearing first keeps a prior entity's id from staying bound when this entity's id is
        // null. The unbound key becomes NULL and SQLite assigns a fresh row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        // Both strings are bound unconditionally, which matches the NOT NULL text columns. Callers
        // must set msg and receive time before saving.
        stmt.bindString(3, entity.getMsg());
        stmt.bindString(4, entity.getReceive_time());
        // Booleans become 1 or 0. For example, an unread push that was accepted binds IS_READ 0
        // and IS_ACCEPT 1.
        stmt.bindLong(5, entity.getIs_read() ? 1L: 0L);
        stmt.bindLong(6, entity.getIs_accept() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Push entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Push readEntity(Cursor cursor, int offset) {
        // A stored flag reads as true for any nonzero value, so 1 gives true and 0 gives false. A
        // NULL _id gives a null id.
        Push entity = new Push(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.getString(offset + 2), // msg
            cursor.getString(offset + 3), // receive_time
            cursor.getShort(offset + 4) != 0, // is_read
            cursor.getShort(offset + 5) != 0 // is_accept
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Push entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setMsg(cursor.getString(offset + 2));
        entity.setReceive_time(cursor.getString(offset + 3));
        entity.setIs_read(cursor.getShort(offset + 4) != 0);
        entity.setIs_accept(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Push entity, long rowId) {
        // Storing the SQLite row id in the entity lets a later update or delete of the same object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
