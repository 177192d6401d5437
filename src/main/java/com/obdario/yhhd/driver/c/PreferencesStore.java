/*
 * Stores Serializable values under string keys in one private SharedPreferences file, which every
 * instance opens. put serializes an expiry time followed by the value into one byte stream,
 * Base64-encodes it and saves it as a string. get reverses those steps in the same order and drops
 * an entry it finds expired.
 */
package com.obdario.yhhd.driver.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 键值缓存：对象经Java序列化后以Base64存入SharedPreferences，进程重启后仍在。
 * 可指定保存秒数，过期或不存在的键返回null。
 */
public class PreferencesStore {
    private static final String NAME = "PreferencesStore";
    private final SharedPreferences sp;

    private PreferencesStore(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesStore from(Context context) {
        return new PreferencesStore(context);
    }

    public static PreferencesStore getInstance(Context context) {
        return from(context);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTimeSec 保存的秒数，负数为不过期
     */
    public void put(String key, Serializable value, int saveTimeSec) {
        // Long.MAX_VALUE means the entry never expires. Otherwise 1000L makes the product a long,
        // so 60 seconds gives now + 60000 without int overflow. A value of 0 expires from the next
        // millisecond.
        long deadline = saveTimeSec < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTimeSec * 1000L;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeLong(deadline);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line and must match the flag used to decode in get;
            // apply writes asynchronously.
            sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // A failure, for example a value that is not fully serializable, is only logged, and
            // the key keeps any earlier value.
            e.printStackTrace();
        }
    }

    public void putObject(String key, Serializable value) {
        put(key, value);
    }

    public void saveObject(String key, Serializable value) {
        put(key, value);
    }

    public Object get(String key) {
        String s = sp.getString(key, null);
        if (s == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            long deadline = in.readLong();
            Object value = in.readObject();
            in.close();
            // Expired entries are removed only when read.
            if (System.currentTimeMillis() > deadline) {
                remove(key);
                return null;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getObject(String key) {
        return get(key);
    }

    public Object getAsObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
