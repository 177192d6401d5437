/*
 * Wraps one Realm instance opened from the default configuration when the helper is constructed.
 * Each write helper opens a transaction, makes one change and commits. If anything throws, it
 * cancels the transaction and returns false. Realm instances are confined to the thread that
 * opened them, so a helper must be used on its creating thread and closed with close() when
 * finished.
 */
package com.obdario.yhhd.driver.realm;

import io.realm.Realm;
import io.realm.RealmObject;

public class RealmHelper {
    public static final String DB_NAME = "1hhd.driver.realm";
    public static final int DB_CODE = 12;

    private Realm mRealm;
    public RealmHelper() {
        // The default instance is reference counted, so each RealmHelper created needs a matching
        // close().
        mRealm = Realm.getDefaultInstance();
    }
    public Realm getRealm(){
        return mRealm;
    }

    /**
     * Clean database
     */
    public boolean clearDatabase() {
        try {
            mRealm.beginTransaction();
            mRealm.deleteAll();
            mRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling discards the partial write, so the instance is not left inside an open
            // transaction that would make the next beginTransaction fail.
            mRealm.cancelTransaction();
            return false;
        }
        return true;
    }

    /**
     * Delete a data
     */
    public boolean deleteById(Class<? extends RealmObject> clazz, String fieldName, long uid) {
        try {
            mRealm.beginTransaction();
            // Only the first matching object is deleted. Any other objects whose field equals uid
            // stay in the database.
            mRealm.where(clazz).equalTo(fieldName, uid).findAll().deleteFirstFromRealm();
            mRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
            return false;
        }
        return true;
    }

    public boolean deleteAll(Class<? extends RealmObject> clazz) {
        try {
            mRealm.beginTransaction();
            // This removes every stored object of the given class, not only the ones that match a
            // filter.
            mRealm.delete(clazz);
            mRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
            return false;
        }
        return true;
    }

    public boolean insertOrUpdate(RealmObject realmObject) {
        // Null input returns false without opening a transaction.
        if (realmObject != null) {
            try {
                mRealm.beginTransaction();
                // An object whose primary key already exists replaces the stored row here. A class
                // with no primary key always gets a new row.
                mRealm.insertOrUpdate(realmObject);
                mRealm.commitTransaction();
            } catch (Exception ex) {
                mRealm.cancelTransaction();
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean insert(RealmObject realmObject) {
        if (realmObject != null) {
            try {
                mRealm.beginTransaction();
                // Unlike insertOrUpdate, inserting a primary key that already exists throws. The
                // catch then cancels the write and returns false.
                mRealm.insert(realmObject);
                mRealm.commitTransaction();
            } catch (Exception ex) {
                mRealm.cancelTransaction();
                return false;
            }
            return true;
        }
        return false;
    }
    public void close(){
        // Closing lowers the instance's reference count, so the helper should not be used after
        // this.
        if(mRealm != null) mRealm.close();
    }

    /**
     * 预留的按用户ID清理realm的方法，目前只提交一个空事务，userId 未使用。
     */
    public boolean clearUserRealm(long userId){
        try {
            mRealm.beginTransaction();
            mRealm.commitTransaction();
        } catch (Exception ex) {
            mRealm.cancelTransaction();
            return false;
        }
        return true;
    }
}
