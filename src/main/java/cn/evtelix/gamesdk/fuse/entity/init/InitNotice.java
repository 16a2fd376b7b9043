/*
 * Turns a JSON notice payload into an InitNotice with an id, title, content, link, show count and
 * intercept-login flag through toBean, and toString renders all six fields. A field whose key is
 * missing keeps its Java default: null for strings and 0 for ints.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化 - 公告
 */
public class InitNotice {

    /**
     * Null is returned for empty input or for text that is not a JSON object. The instance is
     * created only after the JSONObject parses. A later failure is caught and still returns the
     * object, with the fields read before it set and the rest at their defaults. For example,
     * getInt accepts a show_count of "3" as 3, but "abc" throws.
     */
    public static InitNotice toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;

        InitNotice mInfo = null;
        JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            mInfo = new InitNotice();
            if (JsonUtils.hasJsonKey(mJson, "notice_id")) mInfo.notice_id = mJson.getString("notice_id");
            if (JsonUtils.hasJsonKey(mJson, "title")) mInfo.title = mJson.getString("title");
            if (JsonUtils.hasJsonKey(mJson, "content")) mInfo.content = mJson.getString("content");
            if (JsonUtils.hasJsonKey(mJson, "url")) mInfo.url = mJson.getString("url");
            if (JsonUtils.hasJsonKey(mJson, "show_count")) mInfo.show_count = mJson.getInt("show_count");
            if (JsonUtils.hasJsonKey(mJson, "is_intercept_login")) mInfo.is_intercept_login = mJson.getInt("is_intercept_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mInfo;
    }

    // ----------------------------------------------------------------------------------------------------
    public String notice_id;  // 公告ID
    public String title;  // 标题
    public String content;  // 内容
    public String url;  // 链接URL
    public int show_count;  // 显示次数
    public int is_intercept_login;  // 是否拦截登录

    // ----------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "InitNotice{" +
                "notice_id='" + notice_id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", show_count=" + show_count +
                ", is_intercept_login=" + is_intercept_login +
                '}';
    }
}
