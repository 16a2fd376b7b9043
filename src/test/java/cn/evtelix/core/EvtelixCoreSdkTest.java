/*
 * Drives the core SDK end to end under Robolectric. setUp initialises EvtelixCoreSdk in landscape
 * against StandInServer and records every callback as a short string in mResults. Each test then
 * walks the register, login, reset, auto-login, floating-centre and pay screens by finding views
 * by their text or hint and clicking them. Screens are reached one at a time through next, which
 * takes the Intent the previous activity started and builds that activity, so the order of clicks
 * and next calls must follow the order in which screens open. waitResult blocks until a matching
 * callback arrives and then empties mResults, so each step waits only for its own result.
 */
package cn.evtelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.evtelix.Views.find;
import static cn.evtelix.Views.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.floating.FloatingCenterActivity;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CoreRoutes;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvtelixCoreSdkTest {

    /**
     * Static, so the account names made by different tests of this class differ even before the
     * timestamp is added.
     */
    private static int sAccounts;
    /**
     * Each callback lands here as "event code [result]", for example "login 0 {json}", and tests
     * match these by prefix.
     */
    private final List<String> mResults = new ArrayList<>();
    private StandInServer mServer;
    private Activity mGame;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.getInstance();
        // Both are static on EvtelixSdkImpl, so they are reset here or a login from the previous
        // test would carry over.
        EvtelixSdkImpl.session = null;
        EvtelixSdkImpl.isLoginSuccess = false;
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitInfo info = new SdkInitInfo();
        info.setFloatPosition(3);
        // Landscape is what the orientation asserts on the login, floating-centre and pay screens
        // check for.
        info.setLandscape(true);
        // Init, exit and relogin record only their code, while login and pay also record the
        // result text the tests parse or compare.
        EvtelixCoreSdk.getInstance().init(mGame, info, new EvtelixCallback() {
            public void initOnFinish(int code, String result) { mResults.add("init " + code); }
            public void loginOnFinish(int code, String result) { mResults.add("login " + code + " " + result); }
            public void payOnFinish(int code, String result) { mResults.add("pay " + code + " " + result); }
            public void exitOnFinish(int code, String result) { mResults.add("exit " + code); }
            public void reLoginOnFinish(int code, String result) { mResults.add("relogin " + code); }
        }, true);
        // Init finishes asynchronously, and a non-empty saved SDK url shows it has stored the host
        // that every test relies on from its first line.
        waitFor(() -> !Utils.getLocalSdkUrl(mGame).isEmpty());
    }

    /**
     * Returns the first result starting with prefix and then clears every result, including any
     * others that had arrived, so a later call only sees callbacks that come after this one.
     */
    private String waitResult(String prefix) throws InterruptedException {
        waitFor(() -> mResults.stream().anyMatch(r -> r.startsWith(prefix)));
        String result = mResults.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
        mResults.clear();
        return result;
    }

    /**
     * Pops the Intent the given activity started last, checks it targets type, and builds that
     * activity through setup with it, so the screen runs as it would when launched for real.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity activity, String hint, String text) {
        ((EditText) find(activity.getWindow().getDecorView(), hint)).setText(text);
    }

    /**
     * Views are looked up under the decor view by the text they show, or by the hint for input
     * fields.
     */
    private static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Expects the login screen that the game's login call just started, switches it to
     * registration and submits. It passes only if the callback reports code 0, and it returns the
     * screen so callers can check that it finished.
     */
    private LoginActivity register(String account) throws Exception {
        LoginActivity login = next(mGame, LoginActivity.class);
        click(login, "注册账号");
        fill(login, "请输入账号", account);
        fill(login, "请输入密码", "pw123");
        click(login, "注册并登录");
        assertTrue(waitResult("login ").startsWith("login 0 "));
        return login;
    }

    private String newAccount() {
        // For example "player3_" followed by the nanoTime value, which keeps names distinct across
        // tests and across runs against the same server.
        return "player" + (++sAccounts) + "_" + System.nanoTime();
    }

    @Test
    public void initAsksHostThenRegisterAndAccountLogin() throws Exception {
        // The init callback is the first result, with code 0, and init has stored the server's url
        // as the pay url.
        assertEquals("init 0", mResults.get(0));
        assertEquals(mServer.url(), Utils.getLocalPayUrl(mGame));
        EvtelixCoreSdk.getInstance().login(mGame);
        String account = newAccount();
        assertTrue(register(account).isFinishing());
        assertTrue(EvtelixSdkImpl.isLoginSuccess);

        // Opened on the account page, the screen is landscape and already holds the account just
        // registered, and clicking log in without typing succeeds, so the saved credentials are
        // filled in.
        LoginActivity.start(mGame, false, LoginActivity.PAGE_ACCOUNT);
        LoginActivity login = next(mGame, LoginActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, login.getRequestedOrientation());
        assertEquals(account, ((EditText) find(login.getWindow().getDecorView(), "请输入账号")).getText().toString());
        click(login, "登录");
        // substring(8) strips "login 0 " (8 characters) and leaves the JSON the game receives,
        // whose token the server's tokens map ties to the session's user id.
        JSONObject cp = new JSONObject(waitResult("login 0 ").substring(8));
        assertEquals(mServer.tokens.get(cp.getString("token")), EvtelixSdkImpl.session.getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginRefusals() throws Exception {
        LoginActivity.start(mGame, false);
        LoginActivity login = next(mGame, LoginActivity.class);
        // Empty fields are refused on the screen with a toast and no callback.
        click(login, "登录");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

        // A second login screen is used for registration, while the first stays open and is reused
        // below for the wrong password.
        EvtelixCoreSdk.getInstance().login(mGame);
        String account = newAccount();
        register(account);
        fill(login, "请输入账号", account);
        fill(login, "请输入密码", "wrong");
        click(login, "登录");
        assertEquals("login -1 账号或密码错误", waitResult("login "));
        // A refused login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneLoginThenResetPassword() throws Exception {
        // 11 digits: "139" plus the first 8 digits of nanoTime, so each run uses a new phone.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        LoginActivity.start(mGame, false);
        LoginActivity login = next(mGame, LoginActivity.class);
        click(login, "手机号登录");
        fill(login, "请输入手机号", phone);
        click(login, "获取验证码");
        // The code is sent asynchronously, and CoreRoutes.sentCode exposes what the server sent to
        // this phone.
        waitFor(() -> CoreRoutes.sentCode(phone) != null);
        // Prefixing "x" makes the code wrong.
        fill(login, "请输入验证码", "x" + CoreRoutes.sentCode(phone));
        click(login, "登录");
        assertEquals("login -1 验证码错误", waitResult("login "));
        fill(login, "请输入验证码", CoreRoutes.sentCode(phone));
        click(login, "登录");
        // is_reg_user 1 means the first phone login created the account, and the saved session's
        // username is the phone.
        assertEquals(1, new JSONObject(waitResult("login 0 ").substring(8)).getInt("is_reg_user"));
        assertEquals(phone, SessionUtils.getInstance().getLocalLastSession(mGame).getUsername());

        // reset the phone account's password, then log in with it on the account page
        LoginActivity.start(mGame, false, LoginActivity.PAGE_RESET);
        LoginActivity reset = next(mGame, LoginActivity.class);
        fill(reset, "请输入手机号", phone);
        click(reset, "获取验证码");
        waitFor(() -> CoreRoutes.sentCode(phone) != null);
        fill(reset, "请输入验证码", CoreRoutes.sentCode(phone));
        fill(reset, "请输入新密码", "newpw");
        click(reset, "确认重置");
        // Resetting closes this screen and opens the account page from it, so next reads from
        // reset and not from mGame.
        waitFor(reset::isFinishing);
        LoginActivity account = next(reset, LoginActivity.class);
        // The account page arrives with the new password already filled in.
        assertEquals("newpw", ((EditText) find(account.getWindow().getDecorView(), "请输入密码")).getText().toString());
        click(account, "登录");
        assertTrue(waitResult("login ").startsWith("login 0 "));
    }

    @Test
    public void autoLoginWithSavedTokenAfterARestart() throws Exception {
        EvtelixCoreSdk.getInstance().login(mGame);
        String account = newAccount();
        register(account);
        String token = EvtelixSdkImpl.session.getToken();

        // the game restarts: nothing in memory but what was saved
        EvtelixSdkImpl.session = null;
        // Clearing the in-memory session and BackLoginInfo leaves only what SessionUtils saved, so
        // login takes the auto-login path.
        BackLoginInfo.getInstance().reset();
        EvtelixCoreSdk.getInstance().login(mGame);
        LoginActivity auto = next(mGame, LoginActivity.class);
        // The auto-login screen shows no account field.
        assertNull(find(auto.getWindow().getDecorView(), "请输入账号"));
        assertEquals(token, new JSONObject(waitResult("login 0 ").substring(8)).getString("token"));
        assertTrue(auto.isFinishing());
        // The password typed at registration was saved along with the token.
        assertEquals("pw123", SessionUtils.getInstance().getLocalLastSession(mGame).getPassword());
        // After a login, onResume adds the floating icon, found by its label under the content
        // view, and clicking it opens the centre showing the account.
        EvtelixCoreSdk.getInstance().onResume(mGame);
        find(mGame.findViewById(android.R.id.content), "用户").performClick();
        FloatingCenterActivity center = next(mGame, FloatingCenterActivity.class);
        assertNotNull(find(center.getWindow().getDecorView(), "当前账号：" + account));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, center.getRequestedOrientation());

        // Replacing the saved token with one the server never issued makes auto-login fail with
        // -1. The auto screen then finishes and opens the manual login screen from itself.
        Session stale = SessionUtils.getInstance().getLocalLastSession(mGame);
        stale.setToken("unknown-token");
        SessionUtils.getInstance().saveSession(mGame, stale);
        EvtelixCoreSdk.getInstance().login(mGame);
        auto = next(mGame, LoginActivity.class);
        assertTrue(waitResult("login ").startsWith("login -1 "));
        assertTrue(auto.isFinishing());
        LoginActivity manual = next(auto, LoginActivity.class);
        assertNotNull(find(manual.getWindow().getDecorView(), "请输入账号"));
    }

    @Test
    public void floatingIconAndSwitchAccount() throws Exception {
        EvtelixCoreSdk.getInstance().onResume(mGame);
        ViewGroup content = mGame.findViewById(android.R.id.content);
        // Before any login, onResume adds no icon.
        assertNull(find(content, "用户"));

        EvtelixCoreSdk.getInstance().login(mGame);
        register(newAccount());
        String token = EvtelixSdkImpl.session.getToken();
        EvtelixCoreSdk.getInstance().onResume(mGame);
        View icon = find(content, "用户");
        assertEquals(View.VISIBLE, icon.getVisibility());
        // onPause hides the same view with GONE instead of removing it, so icon is still the view
        // clicked after the next onResume.
        EvtelixCoreSdk.getInstance().onPause(mGame);
        assertEquals(View.GONE, icon.getVisibility());
        EvtelixCoreSdk.getInstance().onResume(mGame);
        icon.performClick();

        FloatingCenterActivity center = next(mGame, FloatingCenterActivity.class);
        click(center, "切换账号");
        // Switching account reports relogin 0, clears the login flag, removes the icon, drops the
        // token on the server and blanks the saved token while a saved session remains.
        assertEquals("relogin 0", waitResult("relogin"));
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        assertNull(find(content, "用户"));
        assertTrue(center.isFinishing());
        assertFalse(mServer.tokens.containsKey(token));
        assertEquals("", SessionUtils.getInstance().getLocalLastSession(mGame).getToken());
    }

    @Test
    public void payPageReportsResultOrCancel() throws Exception {
        EvtelixCoreSdk.getInstance().login(mGame);
        register(newAccount());
        GameChargeInfo charge = new GameChargeInfo();
        charge.setOrderId("order-42");
        charge.setAmount(600);
        charge.setProductId("gem60");
        charge.setProductName("60钻石");
        EvtelixCoreSdk.getInstance().pay(mGame, charge);

        // pay opens the web pay page, and the same Intent is used below to build the page three
        // times.
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        ActivityController<EvtelixWebWithOutX5Activity> page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.get().getRequestedOrientation());
        // The WebView is the second child of the first child of the content view, so a layout
        // change there breaks this lookup.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(mServer.url() + "/core/pay?order_id=order-42&amount=600"));
        // Destroying the page without its close button reports nothing.
        page.pause().stop().destroy();
        assertTrue(mResults.isEmpty());
        page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup();
        // The close button leads to pay -1 with a cancel message.
        click(page.get(), "关闭");
        page.pause().stop().destroy();
        assertEquals("pay -1 支付取消", waitResult("pay"));

        page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup();
        webView = (WebView) ((ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The page registers a JavaScript interface named EvtelixPay, and calling its payResult
        // with 0 acts as the page's script reporting success.
        Object bridge = shadowOf(webView).getJavascriptInterface("EvtelixPay");
        Method payResult = bridge.getClass().getMethod("payResult", int.class, String.class);
        // Lets the reflective call through even if the bridge's class is not public.
        payResult.setAccessible(true);
        payResult.invoke(bridge, 0, "支付成功");
        // The result is handled on the main looper, so queued work is drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // Exactly one result is recorded, the success, and destroying the finished page adds no
        // cancel.
        assertEquals("[pay 0 支付成功]", mResults.toString());
    }

    @Test
    public void checkDownTimeWindow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour. A window from an hour ago to an hour ahead holds now and gives
        // true, while a window wholly past or wholly future gives false.
        assertTrue(EvtelixSdkImplCallback.checkDownTime(format.format(now - 3600000), format.format(now + 3600000)));
        assertFalse(EvtelixSdkImplCallback.checkDownTime(format.format(now - 7200000), format.format(now - 3600000)));
        assertFalse(EvtelixSdkImplCallback.checkDownTime(format.format(now + 3600000), format.format(now + 7200000)));
    }
}
