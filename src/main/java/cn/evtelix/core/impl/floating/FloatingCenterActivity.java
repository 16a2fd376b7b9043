/*
 * User-centre screen opened from the floating button and built in code. It shows the session's
 * username, a switch-account button that hands off to the logout helper, and a back button that
 * just finishes. Its orientation follows the game's init setting through the entry singleton.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;

/**
 * 浮标的用户中心：当前账号、切换账号、返回游戏
 */
public class FloatingCenterActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FloatingCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content so the screen opens in the game's orientation.
        EvtelixCoreSdk.getInstance().setScreenOrientation(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView account = new TextView(this);
        // Reads the static session that login fills, so this screen expects to be opened after a
        // login.
        account.setText("当前账号：" + EvtelixSdkImpl.session.getUsername());
        root.addView(account);
        Button switchAccount = new Button(this);
        switchAccount.setText("切换账号");
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity to logout. What happens next is up to that helper.
                EvtelixSdkImplCallback.logout(FloatingCenterActivity.this);
            }
        });
        root.addView(switchAccount);
        Button back = new Button(this);
        back.setText("返回游戏");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the game activity underneath.
                finish();
            }
        });
        root.addView(back);
        setContentView(root);
    }
}
