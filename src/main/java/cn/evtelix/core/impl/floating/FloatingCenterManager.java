/*
 * Singleton that owns one floating button, attached to the content view of whichever activity last
 * showed it. show builds and attaches the button the first time, or again when the activity
 * changes, detaching it from the old one first. hide only sets it to GONE, so it stays attached
 * for the next show. The corner comes from the init settings passed through init.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.inter.EvtelixCallback;

/**
 * 登录后显示在游戏界面上的浮标，点击打开用户中心
 */
public class FloatingCenterManager {

    private static FloatingCenterManager instance;

    private EvtelixSdkImpl mSdkImpl;
    private Activity mActivity;
    private TextView mFloatView;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized FloatingCenterManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingCenterManager();
        }
        return instance;
    }

    public void init(EvtelixSdkImpl sdkImpl, EvtelixCallback callback) {
        mSdkImpl = sdkImpl;
    }

    public void show(final Activity activity) {
        // The button is rebuilt when the activity changes, because a view can belong to only one
        // parent.
        if (mFloatView == null || mActivity != activity) {
            detach();
            mActivity = activity;
            mFloatView = new TextView(activity);
            mFloatView.setText("用户");
            mFloatView.setTextColor(Color.WHITE);
            mFloatView.setBackgroundColor(Color.parseColor("#AA3A7BD5"));
            mFloatView.setGravity(Gravity.CENTER);
            mFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user centre from the activity this button was built for.
                    FloatingCenterActivity.start(activity);
                }
            });
            // A position of 2 or more means bottom, and an odd position means right. So 3 is
            // bottom-right and 1 is top-right. Without init, 0 is used, which is top-left.
            int position = mSdkImpl == null ? 0 : mSdkImpl.getInitInfo().getFloatPosition();
            // A 48 dp square in pixels, so a density of 2.0 gives 96 px.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                    (position >= 2 ? Gravity.BOTTOM : Gravity.TOP) | (position % 2 == 1 ? Gravity.RIGHT : Gravity.LEFT));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mFloatView, params);
        }
        mFloatView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    public void detach() {
        // Removes the button from its parent if it is attached, then clears both references so the
        // next show builds it again.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
        mActivity = null;
    }
}
