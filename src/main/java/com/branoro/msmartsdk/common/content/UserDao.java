/*
 * Maps User objects to and from the USER table for greenDAO: createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and readKey and readEntity
 * rebuild a key or a new User from a cursor starting at a column offset. The primary key is the
 * user's own user_id rather than a generated row id, so the key after insert is taken from the
 * entity. Column order in createTable, Properties and the bind and read methods must stay
 * identical.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER". The key is the cloud user id.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        /**
         * Ordinals 0 to 8 give each column's cursor position relative to the read offset; only
         * User_id is the primary key.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Signature = new Property(2, String.class, "signature", false, "SIGNATURE");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(4, String.class, "age", false, "AGE");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"SIGNATURE\" TEXT," + // 2: signature
                "\"SEX\" TEXT," + // 3: sex
                "\"AGE\" TEXT," + // 4: age
                "\"ADDRESS\" TEXT," + // 5: address
                "\"PHONE\" TEXT," + // 6: phone
                "\"EMAIL\" TEXT," + // 7: email
                "\"MOBILE\" TEXT);"); // 8: mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        // SQL parameters are 1-based, so user_id, column 0, goes to parameter 1.
        stmt.bindLong(1, entity.getUser_id());
        String[] values = {entity.getNickname(), entity.getSignature(), entity.getSex(), entity.getAge(),
                entity.getAddress(), entity.getPhone(), entity.getEmail(), entity.getMobile()};
        for (int i = 0; i < values.length; i++) {
            // A null string is skipped, and after clearBindings the unbound parameter is written
            // as NULL; index i maps to parameter i + 2, so nickname (i = 0) binds to 2 and mobile
            // (i = 7) to 9.
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        return new User(cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5),
                cursor.getString(offset + 6), cursor.getString(offset + 7), cursor.getString(offset + 8));
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refilling an existing User is not supported because the class has no setters; rows are
        // read only through readEntity(cursor, offset).
        throw new UnsupportedOperationException("User rows are read as new entities");
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The key is the user_id stored on the entity; the rowId SQLite reports is not used.
        return entity.getUser_id();
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getUser_id() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports User as not updatable to AbstractDao, unlike UserDeviceDao, which returns true.
        return false;
    }
}
