/*
 * Maps Consignor objects to the CONSIGNOR SQLite table for greenDAO. Properties fixes each field's
 * column position, and the schema, the statement binding and the cursor reading must all follow
 * that same order. A property's ordinal is its cursor offset, and the ordinal plus one is its bind
 * position. Inserts leave the key unbound so SQLite assigns it, and updateKeyAfterInsert copies
 * that id back into the object.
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
 * greenDAO的Consignor表
 */
public class ConsignorDao extends AbstractDao<Consignor, Long> {

    public static final String TABLENAME = "CONSIGNOR";

    /**
     * Each entry gives the ordinal, Java type, field name, primary-key flag and column name. A
     * reorder here must be mirrored in createTable, bindValues and readEntity. For example, Token
     * has ordinal 12, is bound at position 13 and is read from cursor offset + 12.
     */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property HeadUrl = new Property(3, String.class, "headUrl", false, "HEAD_URL");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property StarLevel = new Property(5, float.class, "starLevel", false, "STAR_LEVEL");
        public final static Property CompositeScore = new Property(6, int.class, "compositeScore", false, "COMPOSITE_SCORE");
        public final static Property AcceptTimeDelay = new Property(7, int.class, "acceptTimeDelay", false, "ACCEPT_TIME_DELAY");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastTime = new Property(9, long.class, "lastTime", false, "LAST_TIME");
        public final static Property ExpiredTime = new Property(10, long.class, "expiredTime", false, "EXPIRED_TIME");
        public final static Property ConsignorStatus = new Property(11, String.class, "consignorStatus", false, "CONSIGNOR_STATUS");
        public final static Property Token = new Property(12, String.class, "token", false, "TOKEN");
        public final static Property BusinessName = new Property(13, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property TruckTypeName = new Property(14, String.class, "truckTypeName", false, "TRUCK_TYPE_NAME");
        public final static Property DriverType = new Property(15, String.class, "driverType", false, "DRIVER_TYPE");
        public final static Property RealName = new Property(16, String.class, "realName", false, "REAL_NAME");
        public final static Property LicenceStatus = new Property(17, int.class, "licenceStatus", false, "LICENCE_STATUS");
        public final static Property ExamineStatusStr = new Property(18, String.class, "examineStatusStr", false, "EXAMINE_STATUS_STR");
    }

    public ConsignorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order follows the Properties ordinals. Primitive fields get NOT NULL while object
        // fields stay nullable, and _id uses AUTOINCREMENT so SQLite does not reuse row ids after
        // deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSIGNOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"HEAD_URL\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"STAR_LEVEL\" REAL NOT NULL," +
                "\"COMPOSITE_SCORE\" INTEGER NOT NULL," +
                "\"ACCEPT_TIME_DELAY\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"LAST_TIME\" INTEGER NOT NULL," +
                "\"EXPIRED_TIME\" INTEGER NOT NULL," +
                "\"CONSIGNOR_STATUS\" TEXT," +
                "\"TOKEN\" TEXT," +
                "\"BUSINESS_NAME\" TEXT," +
                "\"TRUCK_TYPE_NAME\" TEXT," +
                "\"DRIVER_TYPE\" TEXT," +
                "\"REAL_NAME\" TEXT," +
                "\"LICENCE_STATUS\" INTEGER NOT NULL," +
                "\"EXAMINE_STATUS_STR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all stored drivers; DaoMaster calls this during an
        // upgrade before recreating the table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSIGNOR\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Consignor entity) {
        // Statements can be reused between entities, so the bindings are cleared first. Without
        // this, a null field, which is skipped below, would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        Long key = entity.getKey();
        // A null key is left unbound, so the insert stores NULL in _id and SQLite assigns the next
        // id.
        if (key != null) {
            stmt.bindLong(1, key);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
        // Primitive getters cannot return null, so these values are bound unconditionally; the
        // float star level is widened to double for the REAL column.
        stmt.bindDouble(6, entity.getStarLevel());
        stmt.bindLong(7, entity.getCompositeScore());
        stmt.bindLong(8, entity.getAcceptTimeDelay());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getLastTime());
        stmt.bindLong(11, entity.getExpiredTime());
        String consignorStatus = entity.getConsignorStatus();
        if (consignorStatus != null) {
            stmt.bindString(12, consignorStatus);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(13, token);
        }
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(14, businessName);
        }
        String truckTypeName = entity.getTruckTypeName();
        if (truckTypeName != null) {
            stmt.bindString(15, truckTypeName);
        }
        String driverType = entity.getDriverType();
        if (driverType != null) {
            stmt.bindString(16, driverType);
        }
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(17, realName);
        }
        stmt.bindLong(18, entity.getLicenceStatus());
        String examineStatusStr = entity.getExamineStatusStr();
        if (examineStatusStr != null) {
            stmt.bindString(19, examineStatusStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Consignor entity) {
        // Wraps the raw Android statement so that both statement types share the one binding
        // routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the given offset; the result is null for a NULL id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Consignor readEntity(Cursor cursor, int offset) {
        // Creates an empty Consignor and fills it through the three-argument readEntity, so the
        // column mapping lives in one place.
        Consignor entity = new Consignor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Consignor entity, int offset) {
        // offset is the index of this entity's first column in the cursor, which lets the same
        // mapping read rows whose columns do not start at 0.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Primitive columns are read without a null check because the schema declares them NOT
        // NULL.
        entity.setStarLevel(cursor.getFloat(offset + 5));
        entity.setCompositeScore(cursor.getInt(offset + 6));
        entity.setAcceptTimeDelay(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setLastTime(cursor.getLong(offset + 9));
        entity.setExpiredTime(cursor.getLong(offset + 10));
        entity.setConsignorStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBusinessName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTruckTypeName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDriverType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRealName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLicenceStatus(cursor.getInt(offset + 17));
        entity.setExamineStatusStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(Consignor entity, long rowId) {
        // Stores the id that SQLite assigned to the new row in the entity, so later updates or
        // deletes through this object target that row.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Consignor entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(Consignor entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null; a false result
        // marks an unsaved object.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares Consignor objects changeable by the DAO, which fits updateKeyAfterInsert
        // writing the row id into them.
        return true;
    }
}
