/*
 * Keeps the last logged-in account (user id, username, password, token) in a private preferences
 * file, written by saveSession and read back by getLocalLastSession. Each save overwrites the
 * account before it.
 */
package cn.evtelix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evtelix.core.entity.Session;

/**
 * 保存上次登录的账号
 */
public class SessionUtils {

    private static final String SP_NAME = "evtelix_core_session";

    private static SessionUtils instance;

    public static synchronized SessionUtils getInstance() {
        if (instance == null) {
            instance = new SessionUtils();
        }
        return instance;
    }

    public void saveSession(Context context, Session session) {
        // apply writes to disk in the background, but a read right after already sees the new
        // values; a null field removes its key, so it reads back as "".
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("user_id", session.getUserId())
                .putString("username", session.getUsername())
                .putString("password", session.getPassword())
                .putString("token", session.getToken())
                .apply();
    }

    /**
     * 没有保存过账号时返回 null
     */
    public Session getLocalLastSession(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A session counts as present if either username or token is non-empty, so a token-only
        // login is still restored.
        if (TextUtils.isEmpty(sp.getString("username", "")) && TextUtils.isEmpty(sp.getString("token", ""))) {
            return null;
        }
        Session session = new Session();
        session.setUserId(sp.getString("user_id", ""));
        session.setUsername(sp.getString("username", ""));
        session.setPassword(sp.getString("password", ""));
        session.setToken(sp.getString("token", ""));
        return session;
    }
}
