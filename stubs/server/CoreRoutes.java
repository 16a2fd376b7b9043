/*
 * Stand-in for the platform's server: the own account SDK's part (see StandInServer). Accounts,
 * phone codes and tokens live in memory; a code is random and only logged (a real server sends it
 * by SMS). The pay page is plain HTML that shows the order's status in the fuse part: unpaid unless
 * a test's own call to FuseRoutes.markOrderPaid says otherwise.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreRoutes {

    static class User {
        String userId;
        String account;
        String password = "";
        String phone = "";
    }

    private static final Map<String, User> sUsers = new ConcurrentHashMap<>();      // account -> user
    private static final Map<String, String> sCodes = new ConcurrentHashMap<>();    // phone -> code
    private static final AtomicInteger sNextUserId = new AtomicInteger(10001);
    private static final SecureRandom sRandom = new SecureRandom();

    static void install(StandInServer server) {
        server.route("/core/host", req -> StandInServer.ok(new JSONObject()
                .put("sdkUrl", server.url()).put("payUrl", server.url())));
        server.route("/core/register", req -> register(server, req));
        server.route("/core/code", CoreRoutes::sendCode);
        server.route("/core/login", req -> login(server, req));
        server.route("/core/logout", req -> {
            server.tokens.remove(req.optString("token"));
            return StandInServer.ok(new JSONObject());
        });
        server.route("/core/password/reset", CoreRoutes::resetPassword);
        server.page("/core/pay", CoreRoutes::payPage);
    }

    /** Test-only: the code last sent to this phone (the SMS a real user would read). */
    public static String sentCode(String phone) {
        return sCodes.get(phone);
    }

    private static JSONObject register(StandInServer server, JSONObject req) throws Exception {
        String account = req.optString("account");
        String password = req.optString("password");
        if (account.isEmpty() || password.isEmpty()) {
            return StandInServer.fail(1, "账号和密码不能为空");
        }
        User user = new User();
        user.userId = String.valueOf(sNextUserId.getAndIncrement());
        user.account = account;
        user.password = password;
        if (sUsers.putIfAbsent(account, user) != null) {
            return StandInServer.fail(1, "账号已存在");
        }
        return StandInServer.ok(loginData(server, user, 1, null));
    }

    private static JSONObject sendCode(JSONObject req) throws Exception {
        String phone = req.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.fail(1, "手机号格式不正确");
        }
        String code = String.format("%06d", sRandom.nextInt(1000000));
        sCodes.put(phone, code);
        System.out.println("[stand-in] verify code for " + phone + ": " + code);
        return StandInServer.ok(new JSONObject());
    }

    private static boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(sCodes.get(phone)) && sCodes.remove(phone, code);
    }

    private static User userByPhone(String phone) {
        for (User user : sUsers.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject login(StandInServer server, JSONObject req) throws Exception {
        switch (req.optInt("type", -1)) {
            case 0: {
                User user = sUsers.get(req.optString("account"));
                if (user == null) {
                    return StandInServer.fail(1, "账号不存在");
                }
                if (user.password.isEmpty() || !user.password.equals(req.optString("password"))) {
                    return StandInServer.fail(1, "账号或密码错误");
                }
                return StandInServer.ok(loginData(server, user, 0, null));
            }
            case 1: {
                String phone = req.optString("phone");
                if (!checkCode(phone, req.optString("code"))) {
                    return StandInServer.fail(1, "验证码错误");
                }
                User user = userByPhone(phone);
                int isRegUser = 0;
                if (user == null) {
                    user = new User();
                    user.userId = String.valueOf(sNextUserId.getAndIncrement());
                    user.account = phone;
                    user.phone = phone;
                    sUsers.put(phone, user);
                    isRegUser = 1;
                }
                return StandInServer.ok(loginData(server, user, isRegUser, null));
            }
            case 2: {
                String token = req.optString("token");
                String userId = server.tokens.get(token);
                for (User user : sUsers.values()) {
                    if (user.userId.equals(userId)) {
                        return StandInServer.ok(loginData(server, user, 0, token));
                    }
                }
                return StandInServer.fail(1, "登录已失效，请重新登录");
            }
            default:
                return StandInServer.fail(1, "不支持的登录方式");
        }
    }

    /** The login answer; a null token means a new one is issued. */
    private static JSONObject loginData(StandInServer server, User user, int isRegUser, String token) throws Exception {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            server.tokens.put(token, user.userId);
        }
        return new JSONObject()
                .put("user_id", user.userId)
                .put("token", token)
                .put("is_bind", user.phone.isEmpty() ? 0 : 1)
                .put("phone_number", user.phone)
                .put("is_reg_user", isRegUser);
    }

    private static JSONObject resetPassword(JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String password = req.optString("password");
        User user = userByPhone(phone);
        if (user == null) {
            return StandInServer.fail(1, "该手机号未绑定账号");
        }
        if (!checkCode(phone, req.optString("code"))) {
            return StandInServer.fail(1, "验证码错误");
        }
        if (password.isEmpty()) {
            return StandInServer.fail(1, "新密码不能为空");
        }
        user.password = password;
        return StandInServer.ok(new JSONObject());
    }

    private static void payPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String orderId = query.getOrDefault("order_id", "");
        boolean paid = FuseRoutes.isPaid(orderId);
        String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单：" + escape(orderId) + "</p>"
                + "<p>商品：" + escape(query.getOrDefault("product_name", "")) + "</p>"
                + "<p>金额：" + escape(query.getOrDefault("amount", "")) + " 分</p>"
                + "<p>状态：" + (paid ? "已支付" : "未支付") + "</p>"
                + "<button onclick=\"EvtelixPay.payResult(" + (paid ? "0, '支付成功'" : "-1, '未支付'") + ")\">返回游戏</button>"
                + "</body></html>";
        byte[] answer = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
