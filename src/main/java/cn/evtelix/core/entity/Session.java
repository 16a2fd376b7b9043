/*
 * Plain holder for one account's id, name, password and token. Every field starts as "" rather
 * than null, and reset returns them all to "".
 */
package cn.evtelix.core.entity;

/**
 * 当前（或上次）登录的账号
 */
public class Session {
    private String userId = "";
    private String username = "";
    private String password = "";
    /**
     * A non-empty token is what login and LoginActivity check before trying an automatic login.
     */
    private String token = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void reset() {
        userId = "";
        username = "";
        password = "";
        token = "";
    }
}
