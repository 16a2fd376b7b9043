/*
 * Parses a JSON string into an InitH5 whose one field, game_url, is filled by toBean; toString
 * prints it for logging.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化 - H5
 */
public class InitH5 {

    /**
     * Returns null for null or empty input and for text that is not a JSON object. Otherwise it
     * returns an instance whose game_url stays null when JsonUtils.hasJsonKey reports the key
     * absent.
     */
    public static InitH5 toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;

        InitH5 mInfo = null;
        JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            mInfo = new InitH5();
            if (JsonUtils.hasJsonKey(mJson, "game_url")) mInfo.game_url = mJson.getString("game_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mInfo;
    }

    // ----------------------------------------------------------------------------------------------------
    public String game_url;  // 游戏URL

    // ----------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "InitH5{" +
                "game_url='" + game_url + '\'' +
                '}';
    }
}
