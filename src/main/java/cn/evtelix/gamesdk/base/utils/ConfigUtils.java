/*
 * Loads the game's properties file from assets once, as UTF-8, into a process-wide singleton and
 * serves trimmed values by key. A missing or unreadable file is logged and leaves an empty table,
 * so every lookup then returns "".
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取游戏配置 assets/evtelix/evtelix_game.properties
 */
public class ConfigUtils {

    private static final String CONFIG_FILE = "evtelix/evtelix_game.properties";

    private static ConfigUtils instance;

    private Properties mProperties;

    private ConfigUtils(Context context) {
        mProperties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            mProperties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Logger.e("读取配置失败 : " + CONFIG_FILE + " , " + e.getMessage());
        }
    }

    public static synchronized ConfigUtils getInstance(Context context) {
        if (instance == null) {
            // The first caller's context fixes the instance; contexts passed later are ignored.
            instance = new ConfigUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * 读取配置项，group 只说明是哪一方的参数；无此项时返回 ""
     */
    public String readProperties(String group, String key) {
        // group plays no part in the lookup, so keys from all groups share one namespace.
        return mProperties.getProperty(key, "").trim();
    }
}
