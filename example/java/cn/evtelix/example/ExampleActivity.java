/*
 * Runs the game's single activity on the shared SDK in ExampleApplication.sdk, which the
 * application creates in attachBaseContext before any activity exists. onCreate starts init, and a
 * code-0 init result starts login. A code-0 login result reports a role and then asks for a charge
 * built from that same role. Back opens the SDK's exit dialog when it has one, and a code-0 exit
 * result finishes the activity. Every callback prints its code and message, and each lifecycle
 * override is forwarded to the SDK.
 */
package cn.evtelix.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import org.json.JSONObject;

/**
 * The example game's one screen: init, then login; after login a role and a payment; back asks
 * to exit. It prints every result the SDK hands back.
 */
public class ExampleActivity extends Activity implements IGameSdkCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameInitInfo initInfo = new GameInitInfo();
        initInfo.setLandscape(false);
        initInfo.setFloatPosition(0);
        // The activity is passed both as the host and as the callback, so init, login, pay, exit
        // and relogin results come back to the methods below.
        ExampleApplication.sdk.initFuseSdk(this, initInfo, this);
    }

    @Override
    public void initOnFinish(int code, String msg) {
        System.out.println("[game] init: " + code + " " + msg);
        // Only code 0 goes on to login. Any other code is printed and nothing more happens, so
        // there is no retry.
        if (code == 0) {
            ExampleApplication.sdk.login(this);
        }
    }

    @Override
    public void loginOnFinish(int code, String msg) {
        System.out.println("[game] login: " + code + " " + msg);
        if (code != 0) {
            return;
        }
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("1");
        role.setServerName("一区");
        // The role id is the current user id with an "r" in front, so user "42" gives "r42". It
        // needs login to have set that user first.
        role.setRoleId("r" + ExampleApplication.sdk.getCurrentUserId());
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setRoleVipLevel("0");
        ExampleApplication.sdk.roleCreate(this, role);

        // Server and role fields are copied from the role just reported, so the payment is tied to
        // that same role.
        GameChargeInfo charge = new GameChargeInfo();
        charge.setAmount(600);
        charge.setRate(10);
        charge.setPrice("6.00");
        charge.setServerId(role.getServerId());
        charge.setServerName(role.getServerName());
        charge.setRoleId(role.getRoleId());
        charge.setRoleName(role.getRoleName());
        charge.setRoleLevel(role.getRoleLevel());
        charge.setRoleVipLevel(role.getRoleVipLevel());
        charge.setProductId("gem_60");
        charge.setProductName("60钻石");
        charge.setCpSign("example-sign");
        ExampleApplication.sdk.charge(this, charge);
    }

    @Override
    public void payOnFinish(int code, String msg) {
        System.out.println("[game] pay: " + code + " " + msg);
    }

    @Override
    public void exitOnFinish(int code, String msg) {
        System.out.println("[game] exit: " + code + " " + msg);
        // A non-zero exit code leaves the game running.
        if (code == 0) {
            finish();
        }
    }

    @Override
    public void reLoginOnFinish(int code, String msg) {
        System.out.println("[game] relogin: " + code + " " + msg);
    }

    @Override
    public void onBackPressed() {
        // When the SDK has no exit view, the default back handling runs and closes the activity.
        if (ExampleApplication.sdk.hasExitView(this)) {
            ExampleApplication.sdk.showExitView(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExampleApplication.sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ExampleApplication.sdk.onReStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ExampleApplication.sdk.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ExampleApplication.sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant codes are boxed one by one because the SDK method takes Integer[]. For
        // example, {0, -1} becomes {0, -1} as Integers, and an empty array stays empty.
        Integer[] results = new Integer[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            results[i] = grantResults[i];
        }
        ExampleApplication.sdk.onRequestPermissionsResult(this, requestCode, permissions, results);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExampleApplication.sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy forward to the SDK before calling super, the reverse of start,
        // restart and resume, which call super first.
        ExampleApplication.sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ExampleApplication.sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExampleApplication.sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ExampleApplication.sdk.onDestroy(this);
        super.onDestroy();
    }
}
