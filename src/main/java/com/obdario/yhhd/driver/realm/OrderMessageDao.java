/*
 * Maps OrderMessage objects to the ORDER_MESSAGE table for greenDAO, the same way ConsignorDao
 * maps drivers. The column ordinals in Properties are the cursor offsets used by readEntity, and
 * the ordinal plus one is the bind position used by bindValues, so these and createTable must
 * change together. SQLite fills the key on insert, and updateKeyAfterInsert copies it back into
 * the object.
 */
package com.obdario.yhhd.driver.realm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO的OrderMessage表：收到的订单推送
 */
public class OrderMessageDao extends AbstractDao<OrderMessage, Long> {

    public static final String TABLENAME = "ORDER_MESSAGE";

    public static class Properties {
        /**
         * For example, UserId has ordinal 4, is bound at position 5 and is read from cursor offset
         * + 4.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property MessageId = new Property(1, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property MessageType = new Property(2, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ExtraJson = new Property(6, String.class, "extraJson", false, "EXTRA_JSON");
    }

    public OrderMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three numeric columns are NOT NULL because their fields are Java primitives;
        // USER_ID, CONTENT and EXTRA_JSON may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MESSAGE_ID\" INTEGER NOT NULL," +
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," +
                "\"STATUS\" INTEGER NOT NULL," +
                "\"USER_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"EXTRA_JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderMessage entity) {
        // Cleared first so that unbound positions read as NULL. A null string below is skipped and
        // would otherwise keep the last entity's binding.
        stmt.clearBindings();
        Long key = entity.getKey();
        // A null key is left unbound so SQLite assigns the AUTOINCREMENT id.
        if (key != null) {
            stmt.bindLong(1, key);
        }
        stmt.bindLong(2, entity.getMessageId());
        stmt.bindLong(3, entity.getMessageType());
        stmt.bindLong(4, entity.getStatus());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        // content and extraJson are public fields, so they are read directly rather than through
        // getters.
        String content = entity.content;
        if (content != null) {
            stmt.bindString(6, content);
        }
        String extraJson = entity.extraJson;
        if (extraJson != null) {
            stmt.bindString(7, extraJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public OrderMessage readEntity(Cursor cursor, int offset) {
        OrderMessage entity = new OrderMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderMessage entity, int offset) {
        // offset marks the first column of this entity in the cursor, and each field is read at
        // offset plus its ordinal.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Primitive columns are read without null checks because the schema declares them NOT
        // NULL.
        entity.setMessageId(cursor.getLong(offset + 1));
        entity.setMessageType(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.content = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.extraJson = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderMessage entity, long rowId) {
        // Writes the new SQLite row id into the entity so that the entity can later be updated or
        // deleted by key.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderMessage entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(OrderMessage entity) {
        // Requires a non-null entity, unlike getKey above.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
