package cn.evtelix.gamesdk.base.entity;

/**
 * 网络请求结果：code 0 为成功，data 为返回的 data JSON 文本（无则为 ""）
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;
}
