/*
 * Receives the OAID, or an error code with a message.
 */
package cn.evtelix.support.msa;

/**
 * OAID 获取结果
 */
public interface MsaInitCallback {

    void success(String oaid);

    void error(int code, String msg);
}
