/*
 * Stand-in for the platform's server: the fuse layer's part (see StandInServer). Init settings are
 * given by whoever starts it (setInitSetting); orders stay unpaid unless a test's own call to
 * markOrderPaid, or the channel's notify with a purchase signed by the store's stand-in (Huawei
 * IAP), says otherwise; the login check knows the tokens the core part issued (cid 1) and Huawei
 * players signed by the players service's stand-in (cid 234), and a user it sees for the first time
 * is a new one; real names, roles, users and orders live in memory. The update apk it serves is a
 * small zip it builds.
 */
package server;

import com.huawei.hms.iap.Iap;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FuseRoutes {

    /** Refuses play: the client shows the message and ends the game. */
    private static final int CODE_REFUSE_PLAY = 119;

    private static final Map<String, JSONObject> sInitSettings = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> sOrders = new ConcurrentHashMap<>();      // order_id -> order
    private static final Map<String, String> sIdNumbers = new ConcurrentHashMap<>();       // user_id -> id number
    private static final Set<String> sUsers = ConcurrentHashMap.newKeySet();               // user_ids seen at login
    private static final AtomicInteger sNextOrder = new AtomicInteger(1);

    /** The roles reported: role_id -> the last report. */
    public static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();

    static void install(StandInServer server) {
        server.route("/fuse/host", req -> StandInServer.ok(new JSONObject()
                .put("sdkUrl", server.url()).put("payUrl", server.url())));
        server.route("/fuse/init", FuseRoutes::init);
        server.route("/fuse/login/verify", req -> loginVerify(server, req));
        server.route("/fuse/order/create", req -> createOrder(server, req));
        server.route("/fuse/pay/notify", FuseRoutes::payNotify);
        server.route("/fuse/order/status", req -> {
            JSONObject order = sOrders.get(req.optString("order_id"));
            return order == null ? StandInServer.fail(1, "订单不存在") : StandInServer.ok(order);
        });
        server.route("/fuse/heartbeat", FuseRoutes::heartbeat);
        server.route("/fuse/role/report", req -> {
            if (req.optString("user_id").isEmpty() || req.optString("role_id").isEmpty()) {
                return StandInServer.fail(1, "角色信息不完整");
            }
            roles.put(req.getString("role_id"), req);
            return StandInServer.ok(new JSONObject());
        });
        server.route("/fuse/real_name/submit", FuseRoutes::submitRealName);
        server.page("/fuse/apk/", FuseRoutes::serveApk);
    }

    /**
     * Test-only: an init setting of the union part ("init_update", "init_notice",
     * "init_real_name_switch", "init_h5", "init_tf_sdk"); null removes it.
     */
    public static void setInitSetting(String name, JSONObject value) {
        if (value == null) {
            sInitSettings.remove(name);
        } else {
            sInitSettings.put(name, value);
        }
    }

    /** Test-only: the order counts as paid from now on. */
    public static void markOrderPaid(String orderId) throws Exception {
        sOrders.get(orderId).put("status", 2);
    }

    static boolean isPaid(String orderId) {
        JSONObject order = orderId == null ? null : sOrders.get(orderId);
        return order != null && order.optInt("status") == 2;
    }

    private static JSONObject init(JSONObject req) throws Exception {
        JSONObject union = new JSONObject().put("init_real_name_switch", new JSONObject().put("login", 0).put("pay", 0));
        for (Map.Entry<String, JSONObject> setting : sInitSettings.entrySet()) {
            union.put(setting.getKey(), setting.getValue());
        }
        return StandInServer.ok(new JSONObject().put("union", union).put("evtelix", new JSONObject()));
    }

    private static JSONObject loginVerify(StandInServer server, JSONObject req) throws Exception {
        JSONObject ext = req.optJSONObject("ext");
        if (ext == null || (req.optInt("cid") != 1 && req.optInt("cid") != 234)) {
            return StandInServer.fail(1, "该渠道的登录校验未接入");
        }
        String userId;
        if (req.optInt("cid") == 1) {
            userId = server.tokens.get(ext.optString("token"));
        } else {
            // Huawei: the player's openId with its sign, which the players service's stand-in makes
            // as the base64 SHA-256 of the openId
            String openId = ext.optString("openId");
            userId = !openId.isEmpty() && ext.optString("openIdSign").equals(Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(openId.getBytes(StandardCharsets.UTF_8)))) ? "hw_" + openId : null;
        }
        if (userId == null) {
            return StandInServer.fail(1, "登录凭证无效，请重新登录");
        }
        String idNumber = sIdNumbers.get(userId);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return StandInServer.ok(new JSONObject()
                .put("user_id", userId)
                .put("has_real_name", idNumber == null ? 0 : 1)
                .put("anti_status", idNumber != null && isMinor(idNumber) ? 1 : 0)
                .put("timestamp", timestamp)
                .put("cp_sign", sha256(userId + "|" + timestamp))
                .put("ext_channel_resp", "")
                .put("is_reg_user", sUsers.add(userId) ? 1 : 0));
    }

    private static JSONObject createOrder(StandInServer server, JSONObject req) throws Exception {
        if (req.optString("user_id").isEmpty() || req.optString("product_id").isEmpty() || req.optInt("amount", -1) < 0) {
            return StandInServer.fail(1, "订单参数错误");
        }
        String orderId = "F" + System.currentTimeMillis() + sNextOrder.getAndIncrement();
        sOrders.put(orderId, new JSONObject()
                .put("order_id", orderId)
                .put("user_id", req.getString("user_id"))
                .put("product_id", req.getString("product_id"))
                .put("amount", req.getInt("amount"))
                .put("status", 1));
        // the channels with their own billing (cid other than 1) pay inside their SDK and notify here
        boolean payInside = req.optInt("cid") != 1;
        return StandInServer.ok(new JSONObject()
                .put("order_id", orderId)
                .put("pay_inside", payInside ? "1" : "0")
                .put("channel_notify_url", payInside ? server.url() + "/fuse/pay/notify" : ""));
    }

    /** A paid Huawei purchase, signed by the store: the order it names (its payload) is paid. */
    private static JSONObject payNotify(JSONObject req) throws Exception {
        String data = req.optString("inAppPurchaseData");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(Iap.getPublicKey()))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(Base64.getDecoder().decode(req.optString("inAppDataSignature")))) {
            return StandInServer.fail(1, "验签失败");
        }
        JSONObject purchase = new JSONObject(data);
        String orderId = purchase.optString("developerPayload");
        if (!sOrders.containsKey(orderId) || purchase.optInt("purchaseState", -1) != 0) {
            return StandInServer.fail(1, "订单不存在或未支付");
        }
        markOrderPaid(orderId);
        return StandInServer.ok(new JSONObject());
    }

    private static JSONObject heartbeat(JSONObject req) throws Exception {
        String idNumber = sIdNumbers.get(req.optString("user_id"));
        if (idNumber == null) {
            return StandInServer.ok(new JSONObject().put("is_resume", 0)
                    .put("tips", "根据国家相关规定，请完成实名认证后继续游戏"));
        }
        if (isMinor(idNumber)) {
            return StandInServer.ok(new JSONObject().put("is_resume", 2)
                    .put("tips", "您的游戏时间已到，请重新登录"));
        }
        return StandInServer.ok(new JSONObject().put("is_resume", 1));
    }

    private static JSONObject submitRealName(JSONObject req) throws Exception {
        String userId = req.optString("user_id");
        String idNumber = req.optString("id_number").toUpperCase();
        if (userId.isEmpty() || req.optString("real_name").isEmpty()) {
            return StandInServer.fail(1, "实名信息不完整");
        }
        if (birthDate(idNumber) == null) {
            return StandInServer.fail(1, "身份证号码格式不正确");
        }
        sIdNumbers.put(userId, idNumber);
        if (isMinor(idNumber)) {
            return StandInServer.fail(CODE_REFUSE_PLAY, "根据国家相关规定，未成年人当前不可进行游戏");
        }
        return StandInServer.ok(new JSONObject()).put("msg", "实名认证成功");
    }

    /** The birth date of an 18-digit ID number whose form and check digit are right, else null. */
    private static LocalDate birthDate(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idNumber.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMinor(String idNumber) {
        return Period.between(birthDate(idNumber), LocalDate.now()).getYears() < 18;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Any path under /fuse/apk/: a small zip standing in for the game's new apk. */
    private static void serveApk(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write(exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }
}
