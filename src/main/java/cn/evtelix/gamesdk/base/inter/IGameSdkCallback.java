/*
 * Five callbacks the game implements, each with a code and message, for init, login, pay, exit and
 * relogin.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 游戏回调：由游戏实现
 */
public interface IGameSdkCallback {

    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void payOnFinish(int code, String msg);

    void exitOnFinish(int code, String msg);

    void reLoginOnFinish(int code, String msg);
}
