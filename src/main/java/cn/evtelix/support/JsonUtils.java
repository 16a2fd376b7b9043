/*
 * Checks a JSON key before reading, treating a JSON null like a missing key.
 */
package cn.evtelix.support;

import org.json.JSONObject;

/**
 * JSON 工具
 */
public class JsonUtils {

    /**
     * key 存在且值不为 null
     */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
