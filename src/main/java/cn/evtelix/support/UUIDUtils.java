/*
 * Gives this install a random UUID, created on the first call and kept in private preferences.
 */
package cn.evtelix.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备 UUID：首次生成后保存
 */
public class UUIDUtils {

    private static final String SP_NAME = "evtelix_uuid";
    private static final String KEY_UUID = "uuid";

    /**
     * Synchronized so two first calls cannot make two ids. apply updates the in-memory preferences
     * at once, so the next call sees the stored id.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
