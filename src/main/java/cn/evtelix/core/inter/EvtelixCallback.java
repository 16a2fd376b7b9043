/*
 * Five callbacks, one per operation from init to relogin, each passing a status code and a result
 * string.
 */
package cn.evtelix.core.inter;

/**
 * 自有账号SDK的结果回调
 */
public interface EvtelixCallback {

    void initOnFinish(int code, String result);

    void loginOnFinish(int code, String result);

    void payOnFinish(int code, String result);

    void exitOnFinish(int code, String result);

    void reLoginOnFinish(int code, String result);
}
