/*
 * Keeps the driver's session values in a PreferencesStore behind one shared instance: token,
 * online status, server time offset, login time, withdrawal-password flag and per-user last bid
 * and order times. Every accessor goes through getStorage, which yields a store only while a
 * context is held and a user id is set. Otherwise writes are dropped, reads return defaults, and
 * MainService is started with the token action. So saveUser must run first with a non-empty id,
 * and clearUser ends the session.
 */
package com.obdario.yhhd.driver.c;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.service.MainService;

import java.lang.ref.WeakReference;

public class SessionCache {
    /**
     * Weak so the cache does not keep an Activity alive; getStorage replaces a cleared or missing
     * reference with the application context.
     */
    private static WeakReference<Context> contextRef;
    private static final String keyToken = "key_token";
    private static final String keyOnlineStatus = "key_online_status";
    private static final String keyBidLastTime = "ACAHE_BID_LASTIME";
    private static final String keyOrderLastTime = "ACAHE_ORDER_LASTIME";
    private static final String keyServerTime = "CLIENT_SERVER_TIME";
    private static final String keyLoginTime = "CLIENT_LOGIN_TIME";
    /**
     * Set only by saveUser and emptied by clearUser; while it is empty, getStorage returns null,
     * so every read falls back to its default.
     */
    private String userId;

    private SessionCache() {
    }

    /**
     * Stores the context and id before calling getStorage, because getStorage checks both; with an
     * empty id nothing is written and the service is started instead.
     */
    public void saveUser(Context context, String userId) {
        contextRef = new WeakReference<>(context);
        this.userId = userId;
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put("currentUserId", userId);
        }
    }

    public static SessionCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PreferencesStore getStorage() {
        // If any of the three is missing there is no session: the application context is kept for
        // the next call, MainService is asked for a token, and the caller gets null.
        if (contextRef == null || contextRef.get() == null || TextUtils.isEmpty(userId)) {
            contextRef = new WeakReference<>(HhdApplication.getHApplication()
                    .getApplication());
            Intent intent = new Intent(HhdApplication.getHApplication()
                    .getApplication(), MainService.class);
            intent.setAction("IHHD_DRIVER_TOKEN");
            HhdApplication.getHApplication().getApplication().startService(intent);
            return null;
        }
        Context ctx = contextRef.get();
        return PreferencesStore.from(ctx);
    }

    public void setOrderLastTime(long value) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            // Keyed per user: for id 42 the key is 42ACAHE_ORDER_LASTIME, so switching users does
            // not mix their times.
            ps.put(userId + keyOrderLastTime, value);
        }
    }

    public long getOrderLastTime() {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(userId + keyOrderLastTime);
            if (value != null) {
                // The cast unboxes, so the stored value must be a Long; an absent value and an
                // unavailable store both give 0.
                return (long) value;
            }
        }
        return 0;
    }


    public void setBidLastTime(long value) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put(userId + keyBidLastTime, value);
        }
    }

    public long getBidLastTime() {

        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(userId + keyBidLastTime);
            if (value != null) {
                return (long) value;
            }
        }
        return 0;
    }

    public void setToken(String val) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            // Unlike the time keys, the token key has no user prefix, so a new user sees the
            // previous token until it is overwritten or cleared.
            ps.put(keyToken, val);
        }
    }

    public void setOnlineStatus(int val) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put(keyOnlineStatus, val);
        }
    }

    public int getOnlineStatus() {
        // 1 is the result both when the store is unavailable and when no status has been saved;
        // clearUser writes the same value back.
        int status = 1;
        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(keyOnlineStatus);
            if (value == null) return 1;
            else {
                status = (int) value;
            }
        }
        return status;
    }

    public String getToken() {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            return ps.getString(keyToken);
        }
        return "";
    }

    public void setServerTimeOffset(long val) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put(keyServerTime, val);
        }
    }

    public long getServerTimeOffset() {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(keyServerTime);
            if (value == null) return 0;
            else {
                return (long) value;
            }
        }
        return 0;
    }

    public void setLoginTime(long val) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put(keyLoginTime, val);
        }
    }

    public long getLoginTime() {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(keyLoginTime);
            if (value == null) return 0;
            else {
                return (long) value;
            }
        }
        return 0;
    }

    public void clearUser() {
        if (!TextUtils.isEmpty(userId)) {
            PreferencesStore ps = getStorage();
            if (ps != null) {
                // Writes the number 0, whereas saveUser writes the id as a string.
                ps.put("currentUserId", 0);
            }
            setToken("");
            setOnlineStatus(1);
            // The id is emptied last because setToken and setOnlineStatus above need it non-empty
            // to reach the store.
            userId = "";
        }
    }

    public void clearTimes() {
        setBidLastTime(0);
        setOrderLastTime(0);
        // Stores "0", which hasWithdrawPwd reads as false.
        setWithdrawPwd(0);
    }

    private static class SingletonHolder {
        private static SessionCache INSTANCE = new SessionCache();
    }

    public boolean hasWithdrawPwd() {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            String value = ps.getString("withdrawPwd");
            if (!TextUtils.isEmpty(value)) {
                // Only the exact string "1" counts as set; "0", other values and a missing entry
                // give false.
                return "1".equals(value);
            }
        }
        return false;
    }

    public void setWithdrawPwd(int val) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.put("withdrawPwd", val + "");
        }
    }

    public void putLong(String key, long value) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            // The third argument 110 is passed to PreferencesStore as it stands; getLong reads the
            // same key back.
            ps.put(key, value, 110);
        }
    }

    public long getLong(String key) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            Object value = ps.get(key);
            if (value == null) return 0;
            else {
                return (long) value;
            }
        }
        return 0;
    }

    public void removeKey(String key) {
        PreferencesStore ps = getStorage();
        if (ps != null) {
            ps.remove(key);
        }
    }

}
