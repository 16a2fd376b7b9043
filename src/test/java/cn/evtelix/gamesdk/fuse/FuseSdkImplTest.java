/*
 * Tests FuseSdkImpl under Robolectric against StandInServer. Each test sets the init settings
 * FuseRoutes hands out (update, notice, real-name switch, TF), runs start or init, and then drives
 * login, charge, the online heartbeat, role reports or exit while every callback is recorded in
 * mResults. start only launches init, while init also waits for "init 0", so tests where init
 * stops or fails use start. login registers an account over HTTP and types it into the core
 * LoginActivity. Channel-specific tests swap the channel data with WalleChannelReaderTest.useApk
 * and restore it in finally, and tearDown stops the heartbeat and clears the settings so nothing
 * leaks into the next test.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.media.CacheOrderInfo;
import cn.evtelix.gamesdk.fuse.media.OrderDbUtils;
import cn.evtelix.gamesdk.fuse.nat.FuseWebActivity;
import cn.evtelix.gamesdk.fuse.ui.DownSeekBar;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.gamesdk.impl.Recorder;
import cn.evtelix.gamesdk.impl.common.DeliveryUtils;

import com.huawei.hms.iap.Iap;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.FuseRoutes;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.evtelix.Views.find;
import static cn.evtelix.Views.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuseSdkImplTest {

    /**
     * Shared by login and roleCreate, so account names and role ids differ between tests in one
     * run.
     */
    private static int sAccounts;

    private StandInServer mServer;
    private Application mApp;
    private Activity mActivity;
    private FuseSdkImpl mImpl;
    /**
     * A CopyOnWriteArrayList lets waitFor's streams iterate while a callback adds from another
     * thread without a ConcurrentModificationException.
     */
    private final List<String> mResults = new CopyOnWriteArrayList<>();
    private final IGameSdkCallback mCallback = new IGameSdkCallback() {
        public void initOnFinish(int code, String msg) { mResults.add("init " + code); }
        public void loginOnFinish(int code, String msg) { mResults.add("login " + code + " " + msg); }
        // Only the code is kept for pay.
        public void payOnFinish(int code, String msg) { mResults.add("pay " + code); }
        public void exitOnFinish(int code, String msg) { mResults.add("exit " + code); }
        public void reLoginOnFinish(int code, String msg) { mResults.add("reLogin " + code); }
    };

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.getInstance();
        mApp = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The heartbeat worker keeps running after a test unless stopped here.
        if (mImpl != null) mImpl.stopRoleOnlineWorker();
        // FuseRoutes keeps init settings between tests, so each one a test may set is reset to
        // null.
        for (String name : new String[]{"init_update", "init_notice", "init_real_name_switch", "init_tf_sdk"}) {
            FuseRoutes.setInitSetting(name, null);
        }
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndInstallsIt() throws Exception {
        // model 1 with is_update 1 is the update this test treats as forced, and its url points at
        // an apk the server serves.
        FuseRoutes.setInitSetting("init_update", new JSONObject().put("update_id", "7").put("is_update", 1)
                .put("model", 1).put("title", "发现新版本").put("content", "<p>修复已知问题</p>")
                .put("url", mServer.url() + "/fuse/apk/game_v7.apk"));
        // Plenty of free blocks, unlike the nearly full filesystem in the optional-update test.
        ShadowStatFs.registerStats(mApp.getFilesDir(), 100000, 100000, 100000);
        start();
        // The forced update shows a DownSeekBar with exit and update buttons.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownSeekBar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "退出游戏"));
        find(dialog.getWindow().getDecorView(), "立即更新").performClick();

        // The download runs off the main thread, and the install Intent shows that it finished.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent install = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Saved under files/apks with "_" added before the extension of the url's file name.
        File apk = new File(mApp.getFilesDir(), "apks/game_v7_.apk");
        assertTrue(apk.length() > 0);
        // Init is not reported while a forced update is under way.
        assertFalse(mResults.contains("init 0"));
    }

    @Test
    public void updateDownloadThatFailsCanBeStartedAgain() throws Exception {
        // The /missing path makes the download fail.
        FuseRoutes.setInitSetting("init_update", new JSONObject().put("update_id", "9").put("is_update", 1)
                .put("model", 1).put("title", "发现新版本").put("url", mServer.url() + "/missing/game_v9.apk"));
        ShadowStatFs.registerStats(mApp.getFilesDir(), 100000, 100000, 100000);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownSeekBar);
        View update = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        update.performClick();
        waitFor(() -> "下载失败，请检查存储权限是否为允许".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the update button stays visible, so a second click retries, and a second
        // toast shows that the retry ran and failed too.
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void optionalUpdateOnAFullPhoneGoesOnToInit() throws Exception {
        // model 2 leads to a TipsDialog instead of the DownSeekBar, and confirming it lets init
        // finish.
        FuseRoutes.setInitSetting("init_update", new JSONObject().put("update_id", "8").put("is_update", 1)
                .put("model", 2).put("title", "发现新版本").put("content", "<p>新玩法</p>")
                .put("url", mServer.url() + "/fuse/apk/game_v8.apk"));
        // Only 10 of 100 blocks are free.
        ShadowStatFs.registerStats(mApp.getFilesDir(), 100, 10, 10);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> mResults.contains("init 0"));
    }

    @Test
    public void noticeInterceptsLoginAndOpensItsLink() throws Exception {
        FuseRoutes.setInitSetting("init_notice", new JSONObject().put("notice_id", "1").put("title", "停服公告")
                .put("content", "服务器维护中").put("url", mServer.url() + "/notice").put("show_count", 1)
                .put("is_intercept_login", 1));
        // The view-details button opens FuseWebActivity with the notice url as its url extra.
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看详情").performClick();
        Intent web = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FuseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(mServer.url() + "/notice", web.getStringExtra("url"));

        mImpl.login(mActivity);
        // With is_intercept_login 1, login is refused with -1 and init never reports 0.
        assertEquals("login -1 初始化公告拦截登录", mResults.get(mResults.size() - 1));
        assertFalse(mResults.contains("init 0"));
    }

    @Test
    public void onceADayNoticeAlreadyShownTodayLetsInitFinish() throws Exception {
        // show_count 0: init() still reaches "init 0", and no dialog is left showing.
        FuseRoutes.setInitSetting("init_notice", new JSONObject().put("notice_id", "2").put("title", "公告")
                .put("content", "欢迎回来").put("show_count", 0));
        Utils.getDialogShowTimeByTypeId(mApp, "#");
        init();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginIsRefusedBeforeInit() {
        // Constructed but never initialised, so login starts no screen.
        mImpl = new FuseSdkImpl(mApp);
        mImpl.login(mActivity);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void withoutAChannelInitFailsAndTheGameStillCloses() throws Exception {
        // Recorder.config sets cid to "0" and returns the previous value, which is restored in
        // finally so later tests keep their channel.
        String cid = Recorder.config(mApp, "cid", "0");
        try {
            start();
            assertEquals("init -1", mResults.get(0));
            // onDestroy must still run after a failed init.
            mImpl.onDestroy(mActivity);
        } finally {
            Recorder.config(mApp, "cid", cid);
        }
    }

    @Test
    public void loginThroughTheCoreScreenReachesTheGame() throws Exception {
        // TF settings without a platform id don't stop init
        FuseRoutes.setInitSetting("init_tf_sdk", new JSONObject().put("tf_platform_id", "").put("active", 1));
        init();
        String userJson = login();
        // The user JSON's user_id matches the one FuseSdkImpl now holds, and has_real_name is 0
        // because no real name was submitted.
        assertEquals(mImpl.getCurrentUserId(), new JSONObject(userJson).getString("user_id"));
        assertEquals(0, new JSONObject(userJson).getInt("has_real_name"));
    }

    @Test
    public void huaweiLoginIsCheckedByTheServerAndOnlyANewPlayerRegisters() throws Exception {
        useHuaweiWithGdt();
        try {
            init();
            mImpl.login(mActivity);
            // A first sign-in creates a user whose id starts with "hw_" and reports one REGISTER
            // action to GDTAction.
            JSONObject user = new JSONObject(huaweiSignIn().substring(8));
            assertTrue(user.toString(), user.getString("user_id").startsWith("hw_"));
            assertEquals("REGISTER", GDTAction.actions.get(0).getString("type"));

            // the same player again, signed in silently: not new
            mResults.clear();
            // Results and actions are cleared so only the silent second sign-in's effects are
            // checked.
            GDTAction.actions.clear();
            mImpl.login(mActivity);
            waitFor(() -> mResults.stream().anyMatch(r -> r.startsWith("login 0 ")));
            assertTrue(GDTAction.actions.isEmpty());

            // the server's answer lacks a field: the game is told the login failed
            StandInServer.Route verify = mServer.route("/fuse/login/verify",
                    req -> StandInServer.ok(new JSONObject().put("user_id", "hw_1")));
            try {
                mImpl.login(mActivity);
                waitFor(() -> mResults.contains("login -1 登录失败"));
            } finally {
                mServer.route("/fuse/login/verify", verify);
            }
        } finally {
            useConfigChannel();
        }
    }

    @Test
    public void huaweiChargePaidInTheStoreIsDeliveredAndReported() throws Exception {
        useHuaweiWithGdt();
        // The key Iap itself reports is configured so the purchase data it returns verifies.
        Recorder.config(mApp, "huawei_iap_public_key", Iap.getPublicKey());
        try {
            init();
            mImpl.login(mActivity);
            huaweiSignIn();
            GDTAction.actions.clear();
            Iap.payNextPurchase();
            GameChargeInfo charge = chargeInfo();
            mImpl.charge(mActivity, charge);
            // Answering the store screen delivers the gems: the order's server status becomes 2,
            // one delivery is counted, and the purchase is consumed, leaving Iap.owned empty.
            IntentForResult payScreen = answerNextScreen();
            waitFor(() -> "gem_60 delivery success".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, post("/fuse/order/status", new JSONObject().put("order_id", charge.getOrderId()))
                    .getJSONObject("data").getInt("status"));
            assertEquals(1, DeliveryUtils.getCountOfGems(mActivity));
            assertTrue(Iap.owned.isEmpty());

            // the same answer again is not delivered twice
            mImpl.onActivityResult(mActivity, payScreen.requestCode, Activity.RESULT_OK, payScreen.intent);
            waitFor(() -> "gem_60 has been delivered".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, DeliveryUtils.getCountOfGems(mActivity));

            // Moves the main looper's clock on by 61 s so delayed tasks run, after which a
            // PURCHASE action reaches GDTAction.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            waitFor(() -> GDTAction.actions.stream().anyMatch(a -> a.optString("type").equals("PURCHASE")));
        } finally {
            Recorder.config(mApp, "huawei_iap_public_key", null);
            useConfigChannel();
        }
    }

    @Test
    public void heartbeatAsksForARealNameThenToLogInAgain() throws Exception {
        // pay 1 asks for a real name before a charge.
        FuseRoutes.setInitSetting("init_real_name_switch", new JSONObject().put("pay", 1));
        init();
        login();
        // the real name asked before pay, closed
        mImpl.charge(mActivity, chargeInfo());
        // Closing the form leaves the charge unpaid.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        mImpl.startRoleOnlineWorker();
        // no real name yet: is_resume 0, the real-name dialog with the server's tips
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog && ShadowDialog.getLatestDialog().isShowing());
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(form, "根据国家相关规定，请完成实名认证后继续游戏"));
        find(form, "提交认证").performClick();
        // Submitting an empty form is refused on the dialog with a toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) find(form, "请输入真实姓名")).setText("张小明");
        ((EditText) find(form, "请输入身份证号码")).setText(idNumber(LocalDate.now().minusYears(10)));
        // The ID typed above belongs to someone born 10 years ago, a minor, and the server's
        // refusal appears in a TipsDialog.
        find(form, "提交认证").performClick();
        // a minor: the server refuses play and the game is told why
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "根据国家相关规定，未成年人当前不可进行游戏"));

        // the minor's next heartbeat: is_resume 2, log in again
        mImpl.startRoleOnlineWorker();
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录").performClick();
        waitFor(() -> mResults.contains("reLogin 0"));
        assertNull(mImpl.getCurrentUserId());
    }

    @Test
    public void chargeCreatesAndCachesTheOrderAndPollingReportsItPaid() throws Exception {
        // Channel HL_CID 1 with form id 231 for this test.
        WalleChannelReaderTest.useApk(mApp, "{\"HL_GID\":\"1001\",\"HL_GAME_SITE\":\"test_site\",\"HL_CID\":\"1\","
                + "\"HL_FORM_ID\":\"231\",\"HL_AID\":\"2001\"}");
        init();
        login();
        GameChargeInfo bad = chargeInfo();
        // An empty cpSign is refused before any dialog appears.
        bad.setCpSign("");
        mImpl.charge(mActivity, bad);
        assertNull(ShadowDialog.getLatestDialog());

        GameChargeInfo charge = chargeInfo();
        mImpl.charge(mActivity, charge);
        // A valid charge shows a dialog at once and then opens the pay page, and the order is
        // cached with status 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        CacheOrderInfo cached = OrderDbUtils.queryAllData(mActivity).get(0);
        assertEquals(charge.getOrderId(), cached.getOrderId());
        assertEquals(1, cached.getStatus());

        GDTAction.actions.clear();
        // Once the server marks the order paid, the poll after 61 s sets isReported to 2 and sends
        // PURCHASE with value 600, the charge's amount.
        FuseRoutes.markOrderPaid(charge.getOrderId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> OrderDbUtils.queryData(mActivity, charge.getOrderId()) != null);
        assertEquals(2, OrderDbUtils.queryData(mActivity, charge.getOrderId()).getIsReported());
        assertEquals("PURCHASE", GDTAction.actions.get(0).getString("type"));
        assertEquals(600, GDTAction.actions.get(0).getJSONObject("params").getInt("value"));
    }

    @Test
    public void realNameAsksAfterLoginWithACloseAndBeforePayThenPays() throws Exception {
        // Real name is asked both after login and before pay.
        FuseRoutes.setInitSetting("init_real_name_switch", new JSONObject().put("login", 1).put("pay", 1));
        init();
        login();
        Dialog afterLogin = ShadowDialog.getLatestDialog();
        assertTrue(afterLogin instanceof RealNameDialog && afterLogin.isShowing());
        find(afterLogin.getWindow().getDecorView(), "关闭").performClick();
        assertFalse(afterLogin.isShowing());

        mImpl.charge(mActivity, chargeInfo());
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The pay page does not open until the form is submitted.
        assertNull(shadowOf(mActivity).peekNextStartedActivity());
        ((EditText) find(form, "请输入真实姓名")).setText("张大明");
        ((EditText) find(form, "请输入身份证号码")).setText(idNumber(LocalDate.now().minusYears(30)));
        // The ID above belongs to someone born 30 years ago, an adult, so submitting opens the pay
        // page.
        find(form, "提交认证").performClick();
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initPollsTheCachedOrdersAgain() throws Exception {
        // The order database is created before init so the cached orders exist for it to poll.
        OrderDbUtils.createDb(mApp);
        String paid = cachedOrder();
        String later = cachedOrder();
        FuseRoutes.markOrderPaid(paid);
        init();
        waitFor(() -> OrderDbUtils.queryData(mApp, paid) != null);
        // the order keeps its amount, and a channel without a form id doesn't open its pay page again
        assertEquals("600", OrderDbUtils.queryData(mApp, paid).getPrice());
        assertNull(shadowOf(mActivity).peekNextStartedActivity());

        // the other order is still polled
        FuseRoutes.markOrderPaid(later);
        // Only a further poll, 61 s later, finds the second order paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> OrderDbUtils.queryData(mApp, later) != null);
    }

    /** An order on the stand-in, cached unpaid as a charge caches it: its id. */
    private String cachedOrder() throws Exception {
        // The order is created on the server through the test's own post, and the reply carries
        // its id in data.order_id. It is then cached locally unpaid.
        String orderId = post("/fuse/order/create", new JSONObject().put("cid", 1).put("user_id", "10001")
                .put("product_id", "gem_60").put("amount", 600)).getJSONObject("data").getString("order_id");
        CacheOrderInfo order = new CacheOrderInfo(orderId, "6.00", "0", 0, 0, 1, OrderDbUtils.getOldDate(0), 0);
        order.setAmount(600);
        OrderDbUtils.insertData(mApp, order);
        return orderId;
    }

    @Test
    public void roleCreateIsReported() throws Exception {
        init();
        login();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        // sAccounts was just bumped by login, so role ids differ between tests.
        role.setRoleId("role-" + sAccounts);
        role.setRoleName("剑客");
        role.setRoleLevel("1");
        role.setRoleVipLevel("0");
        mImpl.roleCreate(mActivity, role);
        waitFor(() -> FuseRoutes.roles.containsKey(role.getRoleId()));
        // A role create is stored with report_type 0 and the logged-in user's id.
        assertEquals(0, FuseRoutes.roles.get(role.getRoleId()).getInt("report_type"));
        assertEquals(mImpl.getCurrentUserId(), FuseRoutes.roles.get(role.getRoleId()).getString("user_id"));
    }

    @Test
    public void exitConfirmedReachesTheGame() {
        init();
        assertTrue(mImpl.hasExitView(mActivity));
        // The exit dialog's positive button reports exit 0 once the main looper runs.
        mImpl.showExitView(mActivity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mResults.contains("exit 0"));
    }

    private void useHuaweiWithGdt() throws Exception {
        // HL_CID 234 is the channel the Huawei tests run on.
        WalleChannelReaderTest.useApk(mApp, "{\"HL_GID\":\"1001\",\"HL_GAME_SITE\":\"test_site\",\"HL_CID\":\"234\","
                + "\"HL_FORM_ID\":\"231\",\"HL_AID\":\"2001\"}");
    }

    private void useConfigChannel() throws Exception {
        // null removes the channel data so the config's channel applies again.
        WalleChannelReaderTest.useApk(mApp, null);
        // the process-wide params keep the channel's cid: the config's again for the other tests
        FuseParamMap.put("cid", "1");
    }

    /** The channel's screen the SDK opened, answered with its own Intent as the stand-ins' screens are. */
    private IntentForResult answerNextScreen() {
        // The SDK started its channel screen for result, and the Intent it started is passed back
        // with RESULT_OK through onActivityResult. The screen is returned so a test can replay the
        // same answer.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        IntentForResult screen = shadowOf(mActivity).getNextStartedActivityForResult();
        mImpl.onActivityResult(mActivity, screen.requestCode, Activity.RESULT_OK, screen.intent);
        return screen;
    }

    /** The HUAWEI ID screen answered: the login result the game gets. */
    private String huaweiSignIn() {
        answerNextScreen();
        waitFor(() -> mResults.stream().anyMatch(r -> r.startsWith("login 0 ")));
        // Returns the whole "login 0 ..." string, and callers strip the first 8 characters.
        return mResults.stream().filter(r -> r.startsWith("login 0 ")).findFirst().get();
    }

    private void start() {
        mImpl = new FuseSdkImpl(mApp);
        // initApplication runs before initFuseSdk, and start does not wait for init's result.
        mImpl.initApplication(mApp);
        mImpl.initFuseSdk(mActivity, new GameInitInfo(), mCallback);
    }

    private void init() {
        start();
        waitFor(() -> mResults.contains("init 0"));
    }

    /** A new account on the stand-in, typed into the core login screen: the user json the game gets. */
    private String login() throws Exception {
        String account = "player" + (++sAccounts) + System.nanoTime();
        // The account is registered directly through /core/register, where code 0 means success.
        assertEquals(0, post("/core/register", new JSONObject().put("account", account).put("password", "pw123456")).getInt("code"));

        mImpl.login(mActivity);
        // login starts LoginActivity, built here from that Intent, and the heartbeat is stopped
        // once the login result arrives.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        ((EditText) find(root, "请输入账号")).setText(account);
        ((EditText) find(root, "请输入密码")).setText("pw123456");
        find(root, "登录").performClick();
        waitFor(() -> mResults.stream().anyMatch(r -> r.startsWith("login 0 ")));
        // the heartbeat, 1 s after login, belongs to its own test
        mImpl.stopRoleOnlineWorker();
        return mResults.stream().filter(r -> r.startsWith("login 0 ")).findFirst().get().substring(8);
    }

    /** The test's own call on the stand-in. */
    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST carrying the JSON body in UTF-8, and
        // getInputStream throws IOException on an error status, failing the test.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A well-formed ID number of someone born on that day, its check digit computed. */
    private static String idNumber(LocalDate birth) {
        // 17 digits: a 6-digit prefix, the birth date as yyyyMMdd and a 3-digit sequence. Each
        // digit is multiplied by its weight and summed, and sum % 11 indexes the check character.
        // For 2000-01-01 the body is 11010520000101001, the sum is 59, and 59 % 11 = 4 picks '8'.
        String body = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    private static GameChargeInfo chargeInfo() {
        // cpSign is non-empty because an empty one is refused. No order id is set here, and tests
        // read charge.getOrderId() only after mImpl.charge.
        GameChargeInfo info = new GameChargeInfo();
        info.setAmount(600);
        info.setPrice("6.00");
        info.setRate(10);
        info.setProductId("gem_60");
        info.setProductName("60钻石");
        info.setServerId("s1");
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("剑客");
        info.setRoleLevel("10");
        info.setRoleVipLevel("1");
        info.setCpSign("cp-sign");
        return info;
    }

}
