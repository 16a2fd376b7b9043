/*
 * Drives PlatCidSdkImpl with cid 234, the Huawei channel, through login, trial and real-name
 * dialogs, the update check and charging, using the com.huawei.hms classes on the test classpath.
 * setUp builds an activity, runs initApplication and then init, and idles the main looper so
 * queued callbacks land. answerScreen feeds each screen started for a result back through
 * onActivityResult with its own Intent, so login and charge finish on the test thread. Recorder
 * collects what the implementation reports back.
 */
package cn.evtelix.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.impl.common.DeliveryUtils;

@RunWith(RobolectricTestRunner.class)
public class FuseSdkHuaweiTest {
    /**
     * Gets the init, login, pay and exit callbacks; tests read its fields and clear them when
     * needed.
     */
    private final Recorder mRecorder = new Recorder();
    private Activity mActivity;
    private PlatCidSdkImpl mImpl;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mImpl = new PlatCidSdkImpl(mActivity, 234);
        mImpl.initApplication(RuntimeEnvironment.getApplication());
        mImpl.init(mActivity, new GameInitInfo(), mRecorder);
        // Idling after init lets any work it posted to the main looper finish before each test
        // starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last, answered with its own Intent as the stand-in's screens do. */
    private void answerScreen(int requestCode) {
        // Fails when no screen was started for a result; the request code ties the answer to the
        // flow, 1000 for login and 4002 for payment here.
        IntentForResult screen = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        mImpl.onActivityResult(mActivity, requestCode, Activity.RESULT_OK, screen.intent);
        idle();
    }

    private void login() {
        mImpl.login(mActivity);
        idle();
        answerScreen(1000);
    }

    private void charge(String productId) {
        GameChargeInfo info = new GameChargeInfo();
        info.setOrderId("order-" + productId);
        info.setProductId(productId);
        info.setPayInside("1");
        mImpl.charge(mActivity, info);
        idle();
    }

    @Test
    public void trialDialogsEndTheTrialAndSendAPlayerWithoutARealNameBackToLogin() throws Exception {
        login();
        PlayersClientImpl.trialTimeout();
        idle();
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("试玩时间结束", shadowOf(timeout).getMessage());
        // The timeout dialog cannot be cancelled, so it stays until something else closes it.
        assertFalse(shadowOf(timeout).isCancelable());

        // Clearing login first proves the value checked at the end comes from the new login
        // started by the button.
        mRecorder.login = null;
        PlayersClientImpl.realNameChecked(false);
        idle();
        AlertDialog noRealName = (AlertDialog) ShadowDialog.getLatestDialog();
        // The real-name dialog replaces the timeout dialog instead of showing on top of it.
        assertFalse(timeout.isShowing());
        assertEquals("未实名，请实名再继续游戏", shadowOf(noRealName).getMessage());
        noRealName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mRecorder.login.getString("playerId").isEmpty());
    }

    @Test
    public void initShowsTheStoresNewerVersionOnly() {
        // setUp's init ran with nothing published, so no dialog is showing yet.
        assertNull(ShadowDialog.getLatestDialog());
        // The finally block publishes null again so later tests see no newer version.
        AppUpdateClient.publish("2.0.0", 200);
        try {
            // A new instance runs init again, now with 2.0.0 published.
            new PlatCidSdkImpl(mActivity, 234).init(mActivity, new GameInitInfo(), mRecorder);
            idle();
            assertEquals("发现新版本 2.0.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        } finally {
            AppUpdateClient.publish(null, 0);
        }
    }

    @Test
    public void chargeUnpaidOrWithABadSignatureIsNotDelivered() throws Exception {
        login();
        charge("gem_unpaid");
        // gem_unpaid comes back as a cancel, shown as a toast, and pay stays null, so nothing is
        // delivered.
        answerScreen(4002);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(mRecorder.pay);

        // A fresh RSA key that signed nothing is set as the IAP public key, so any purchase
        // signature checked against it fails.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        Recorder.config(mActivity, "huawei_iap_public_key",
                Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        try {
            // With the next purchase paid, the product ends up owned (one entry in Iap.owned) yet
            // no gems are credited, because the signature check failed.
            Iap.payNextPurchase();
            charge("gem_forged");
            answerScreen(4002);
            assertEquals("验签失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0, DeliveryUtils.getCountOfGems(mActivity));
            assertEquals(1, Iap.owned.size());
        } finally {
            Recorder.config(mActivity, "huawei_iap_public_key", null);
            // The key and the owned purchases are both cleared so later tests start without them.
            Iap.owned.clear();
        }
    }
}
