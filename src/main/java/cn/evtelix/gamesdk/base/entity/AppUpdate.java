package cn.evtelix.gamesdk.base.entity;

/**
 * 应用更新信息
 */
public class AppUpdate {
    public int update_id;   // 更新ID
    public String title;    // 标题
    public String content;  // 内容
    public int is_update;   // 是否有更新
    public int model;       // 更新模式：1 强制更新，2 可选更新
    public String url;      // 下载链接
}
