package cn.evtelix.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.impl.common.DeliveryUtils;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FuseSdkHuaweiTest {
    private final Recorder mRecorder = new Recorder();
    private Activity mActivity;
    private PlatCidSdkImpl mImpl;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mImpl = new PlatCidSdkImpl(mActivity, 234);
        mImpl.initApplication(RuntimeEnvironment.getApplication());
        mImpl.init(mActivity, new GameInitInfo(), mRecorder);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last, answered with its own Intent as the stand-in's screens do. */
    private IntentForResult answerScreen(int requestCode) {
        IntentForResult screen = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        mImpl.onActivityResult(mActivity, requestCode, Activity.RESULT_OK, screen.intent);
        idle();
        return screen;
    }

    private void login() {
        mImpl.login(mActivity);
        idle();
        answerScreen(1000);
    }

    private void charge(String productId, String notifyUrl) {
        GameChargeInfo info = new GameChargeInfo();
        info.setOrderId("order-" + productId);
        info.setProductId(productId);
        info.setPayInside("1");
        info.setChannelNotifyUrl(notifyUrl);
        mImpl.charge(mActivity, info);
        idle();
    }

    @Test
    public void loginSignsInThroughTheSignInScreenThenSilently() throws Exception {
        assertEquals("0 初始化成功", mRecorder.init);
        login();
        JSONObject player = mRecorder.login;
        assertFalse(player.getString("playerId").isEmpty());
        assertFalse(player.getString("openId").isEmpty());
        assertFalse(player.getString("accessToken").isEmpty());

        mRecorder.login = null;
        mImpl.login(mActivity);
        idle();
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        assertEquals(player.getString("playerId"), mRecorder.login.getString("playerId"));
    }

    @Test
    public void trialDialogsEndTheTrialAndSendAPlayerWithoutARealNameBackToLogin() throws Exception {
        login();
        PlayersClientImpl.trialTimeout();
        idle();
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("试玩时间结束", shadowOf(timeout).getMessage());
        assertFalse(shadowOf(timeout).isCancelable());

        mRecorder.login = null;
        PlayersClientImpl.realNameChecked(false);
        idle();
        AlertDialog noRealName = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(timeout.isShowing());
        assertEquals("未实名，请实名再继续游戏", shadowOf(noRealName).getMessage());
        noRealName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mRecorder.login.getString("playerId").isEmpty());
    }

    @Test
    public void initShowsTheStoresNewerVersionOnly() {
        assertNull(ShadowDialog.getLatestDialog());
        AppUpdateClient.publish("2.0.0", 200);
        try {
            new PlatCidSdkImpl(mActivity, 234).init(mActivity, new GameInitInfo(), mRecorder);
            idle();
            assertEquals("发现新版本 2.0.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        } finally {
            AppUpdateClient.publish(null, 0);
        }
    }

    @Test
    public void chargeGetsTheUnpaidAnswer() {
        login();
        charge("gem_unpaid", "");
        answerScreen(4002);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(mRecorder.pay);
        assertEquals(0, DeliveryUtils.getCountOfGems(mActivity));
    }

    @Test
    public void paidPurchaseIsDeliveredOnceAndConsumedAndABadSignatureIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Recorder.config(mActivity, "huawei_iap_public_key",
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        StandInServer server = StandInServer.getInstance();
        server.route("/test/huawei/notify", request -> StandInServer.ok(new JSONObject()));
        String notifyUrl = server.url() + "/test/huawei/notify";
        login();
        try {
            String forged = purchase("gem_forged", "token-forged");
            Iap.setPurchaseResult(forged, sign(keys, forged.replace("gem_forged", "gem_other")));
            charge("gem_forged", notifyUrl);
            answerScreen(4002);
            assertEquals("验签失败", ShadowToast.getTextOfLatestToast());

            String paid = purchase("gem_6", "token-paid");
            Iap.setPurchaseResult(paid, sign(keys, paid));
            charge("gem_6", notifyUrl);
            IntentForResult screen = answerScreen(4002);
            waitForToast("gem_6 delivery success");
            assertEquals(1, DeliveryUtils.getCountOfGems(mActivity));
            assertFalse(Iap.owned.containsKey("token-paid"));
            assertTrue(Iap.owned.containsKey("token-forged"));

            mImpl.onActivityResult(mActivity, 4002, Activity.RESULT_OK, screen.intent);
            waitForToast("gem_6 has been delivered");
            assertEquals(1, DeliveryUtils.getCountOfGems(mActivity));
        } finally {
            Recorder.config(mActivity, "huawei_iap_public_key", null);
            Iap.owned.clear();
        }
    }

    private static String purchase(String productId, String token) throws Exception {
        return new JSONObject().put("productId", productId).put("purchaseToken", token)
                .put("purchaseState", 0).toString();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
