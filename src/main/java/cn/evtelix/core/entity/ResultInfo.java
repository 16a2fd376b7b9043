package cn.evtelix.core.entity;

/**
 * 服务器返回结果：data 为返回中 data 的 JSON 文本，没有时为 ""
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;
}
