/*
 * Tests PlatCidSdkImpl and PlatFormSdkImpl, picked by a channel id (cid) or a reporting id
 * (formId), against the vendor SDK classes on the test classpath. Channel choice is checked
 * through getChannelName, and the cid 1 extension through the settings the core SDK keeps. report
 * drives a reporting SDK through init, register and charge, and the Baidu, GDT and TikTok tests
 * then read the events the vendor classes collected. The OPPO test walks login, charge and the
 * exit dialog, and the welcome test covers both the immediate path and the splash animation path.
 */
package cn.evtelix.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.nearme.game.sdk.GameCenterSDK;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IWelcome;

@RunWith(RobolectricTestRunner.class)
public class PlatSdkImplTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * Recorder.
     */
    private final Recorder mRecorder = new Recorder();
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GameChargeInfo chargeInfo() {
        GameChargeInfo info = new GameChargeInfo();
        info.setOrderId("order-1");
        info.setProductName("60钻石");
        // The amount is in hundredths of a yuan: the TikTok test expects 6 from it, while Baidu
        // and GDT receive 600 unchanged.
        info.setAmount(600);
        info.setPayInside("1");
        return info;
    }

    @Test
    public void cidPicksTheChannelSdk() {
        assertEquals("evtelix", new PlatCidSdkImpl(mActivity, 1).getChannelName());
        assertEquals("huawei", new PlatCidSdkImpl(mActivity, 234).getChannelName());
        assertEquals("oppo", new PlatCidSdkImpl(mActivity, 237).getChannelName());
        // No SDK for cid 4: the optional calls do nothing, the cid 1 extension too.
        PlatCidSdkImpl none = new PlatCidSdkImpl(mActivity, 4);
        none.initApplication(RuntimeEnvironment.getApplication());
        none.onResume(mActivity);
        assertNull(none.extendFunctionExecute(mActivity, "sysInitInfo", "{}"));
    }

    @Test
    public void cidOneHandsTheServersSettingsToTheCore() throws Exception {
        new PlatCidSdkImpl(mActivity, 1).extendFunctionExecute(mActivity, "sysInitInfo", "{\"float_switch\":1}");
        // The core keeps the settings in a private field, read here by reflection; float_switch 1
        // arriving there shows the JSON was parsed and handed on.
        Field kept = EvtelixCoreSdk.class.getDeclaredField("mSysInitInfo");
        kept.setAccessible(true);
        assertEquals(1, ((JSONObject) kept.get(EvtelixCoreSdk.getInstance())).getInt("float_switch"));
    }

    /** One reporting SDK, as FuseSdkImpl drives it: register (only a new user counts), charge. */
    private void report(int formId) {
        PlatFormSdkImpl form = new PlatFormSdkImpl(mActivity, formId);
        form.initApplication(RuntimeEnvironment.getApplication());
        form.init(mActivity, new GameInitInfo(), mRecorder);
        // With isRegUser 0 and then 1, exactly one REGISTER is expected in the event lists, ahead
        // of the PURCHASE.
        FuseBackLoginInfo.getInstance().isRegUser = 0;
        form.registerSuccess(mActivity);
        FuseBackLoginInfo.getInstance().isRegUser = 1;
        form.registerSuccess(mActivity);
        form.charge(mActivity, chargeInfo());
        assertEquals("0 初始化成功", mRecorder.init);
    }

    private static void assertEvents(List<JSONObject> events, String key, String... expected) throws Exception {
        // The count is checked first, so an extra or missing event fails before the indexed reads.
        assertEquals(expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], events.get(i).getString(key));
        }
    }

    @Test
    public void baiduGetsRegisterAndPurchase() throws Exception {
        // Each round expects only its own two actions, so the list must be empty between rounds;
        // BaiduAction.init clears it.
        for (int formId : new int[]{236, 239}) {
            report(formId);
            assertEvents(BaiduAction.actions, "type", "REGISTER", "PURCHASE");
            assertEquals(600, BaiduAction.actions.get(1).getJSONObject("params").getInt("purchase_money"));
        }
    }

    @Test
    public void gdtGetsRegisterAndPurchase() throws Exception {
        report(231);
        assertEvents(GDTAction.actions, "type", "REGISTER", "PURCHASE");
        assertEquals(600, GDTAction.actions.get(1).getJSONObject("params").getInt("value"));
    }

    @Test
    public void tikTokGetsRegisterAndPurchaseInYuan() throws Exception {
        // Form ids 2 and 232 both report through AppLog.
        for (int formId : new int[]{2, 232}) {
            report(formId);
            assertEvents(AppLog.events, "event", "register", "purchase");
            JSONObject purchase = AppLog.events.get(1).getJSONObject("params");
            // The 600 from chargeInfo arrives as 6, the amount divided by 100.
            assertEquals(6, purchase.getInt("currency_amount"));
            assertEquals("order-1", purchase.getString("content_id"));
        }
    }

    @Test
    public void oppoLoginChecksTheAgePayIsUnpaidUnlessPaidAndExitIsConfirmed() {
        PlatCidSdkImpl oppo = new PlatCidSdkImpl(mActivity, 237);
        oppo.initApplication(RuntimeEnvironment.getApplication());
        oppo.init(mActivity, new GameInitInfo(), mRecorder);
        oppo.login(mActivity);
        idle();
        // The toast is the result of the age check on login for a player without a real name.
        assertEquals("玩家未实名，还可以继续玩游戏", ShadowToast.getTextOfLatestToast());
        oppo.charge(mActivity, chargeInfo());
        idle();
        // The first charge comes back unpaid; after setPayResult(true) the same charge succeeds.
        assertEquals("-1 支付失败", mRecorder.pay);
        GameCenterSDK.setPayResult(true);
        oppo.charge(mActivity, chargeInfo());
        idle();
        assertEquals("0 支付成功", mRecorder.pay);

        assertTrue(oppo.hasExitView(mActivity));
        oppo.showExitView(mActivity);
        // showExitView only asks; nothing is reported until the positive button is clicked.
        assertNull(mRecorder.exit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 退出游戏", mRecorder.exit);
    }

    /**
     * Records what initWelcomeActivity does with an IWelcome: the animation it was given and
     * whether onSuccess ran.
     */
    private static class Welcome implements IWelcome {
        Animation animation;
        boolean done;

        public void setAnimation(Animation animation) { this.animation = animation; }
        public void onSuccess(Object obj) { done = true; }
    }

    @Test
    public void welcomeGoesOnAtOnceOrAfterTheSplashFade() throws Exception {
        PlatCidSdkImpl impl = new PlatCidSdkImpl(mActivity, 1);
        Welcome plain = new Welcome();
        impl.initWelcomeActivity(mActivity, plain);
        // Without has_splash set, onSuccess runs at once and no animation is handed over.
        assertTrue(plain.done);
        assertNull(plain.animation);

        // config returns the old value so the finally block can put it back, where null removes
        // the key again.
        String old = Recorder.config(mActivity, "has_splash", "true");
        try {
            Welcome splash = new Welcome();
            impl.initWelcomeActivity(mActivity, splash);
            assertFalse(splash.done);
            View view = new View(mActivity);
            mActivity.setContentView(view);
            // The animation runs on a view set as the activity's content; idleFor then advances
            // the main looper clock by 1.6 s, after which onSuccess has run.
            view.startAnimation(splash.animation);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertTrue(splash.done);
        } finally {
            Recorder.config(mActivity, "has_splash", old);
        }
    }
}
