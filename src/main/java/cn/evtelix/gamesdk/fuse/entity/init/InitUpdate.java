/*
 * Maps a JSON update payload onto InitUpdate: an update id, an is_update flag, a title, content, a
 * download url and a model number. toBean fills the fields key by key in declaration order and
 * toString prints them. Absent keys leave strings null and ints zero.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化 - 更新
 */
public class InitUpdate {

    /**
     * Empty input or non-object JSON yields null. Keys are read in order, so if getInt cannot
     * convert is_update, the exception skips title, content, url and model, and the partly filled
     * object is still returned.
     */
    public static InitUpdate toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;

        InitUpdate mInfo = null;
        JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            mInfo = new InitUpdate();
            if (JsonUtils.hasJsonKey(mJson, "update_id")) mInfo.update_id = mJson.getString("update_id");
            if (JsonUtils.hasJsonKey(mJson, "is_update")) mInfo.is_update = mJson.getInt("is_update");
            if (JsonUtils.hasJsonKey(mJson, "title")) mInfo.title = mJson.getString("title");
            if (JsonUtils.hasJsonKey(mJson, "content")) mInfo.content = mJson.getString("content");
            if (JsonUtils.hasJsonKey(mJson, "url")) mInfo.url = mJson.getString("url");
            if (JsonUtils.hasJsonKey(mJson, "model")) mInfo.model = mJson.getInt("model");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mInfo;
    }

    // ----------------------------------------------------------------------------------------------------
    public String update_id;  // 更新ID
    public int is_update;  // 是否有更新
    public String title;  // 标题
    public String content;  // 内容
    public String url;  // 下载链接
    public int model;  // 更新模式

    // ----------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "InitUpdate{" +
                "update_id='" + update_id + '\'' +
                ", is_update=" + is_update +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", model=" + model +
                '}';
    }
}
