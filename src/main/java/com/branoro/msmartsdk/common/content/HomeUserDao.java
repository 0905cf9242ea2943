/*
 * Maps HomeUser entities to rows of the HOME_USER SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long row id. createTable and dropTable manage the schema. bindValues writes
 * an entity into a prepared statement. readEntity and readKey read a cursor row back, starting at
 * a given column offset. updateKeyAfterInsert copies the row id SQLite assigned back into the
 * entity. Column positions must match across Properties, the CREATE statement, the bind indices
 * and the cursor offsets.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HomeUserDao extends AbstractDao<HomeUser, Long> {

    public static final String TABLENAME = "HOME_USER";

    /**
     * Properties of entity HomeUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the column order used everywhere in this DAO: bind index is ordinal
         * + 1 and cursor column is offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Home_id = new Property(1, long.class, "home_id", false, "HOME_ID");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        public final static Property Role_id = new Property(3, int.class, "role_id", false, "ROLE_ID");
    }

    public HomeUserDao(DaoConfig config) {
        super(config);
    }
    
    public HomeUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "HOME_USER" (...),
        // so calling it again leaves an existing table in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOME_ID\" INTEGER NOT NULL ," + // 1: home_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"ROLE_ID\" INTEGER NOT NULL );"); // 3: role_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HomeUser entity) {
        // The statement is reused, so clearing matters: when id is null, index 1 stays unbound
        // (SQL NULL) and SQLite assigns a new row id instead of reusing the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite bind indices are 1-based. The three primitive columns are always bound.
        stmt.bindLong(2, entity.getHome_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getRole_id());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HomeUser entity) {
        // A null entity yields a null key rather than an exception.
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
    public HomeUser readEntity(Cursor cursor, int offset) {
        // For a row (7, 2, 5, 1) read at offset 0, the result is id 7, home 2, user 5 and role 1.
        // A NULL _id gives a null id.
        HomeUser entity = new HomeUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // home_id
            cursor.getLong(offset + 2), // user_id
            cursor.getInt(offset + 3) // role_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeUser entity, int offset) {
        // Fills an existing instance in place, using the same column layout as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHome_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getLong(offset + 2));
        entity.setRole_id(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HomeUser entity, long rowId) {
        // Writing the assigned row id back means a later update or delete of this object targets
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
