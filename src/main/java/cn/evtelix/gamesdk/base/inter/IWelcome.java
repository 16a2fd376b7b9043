/*
 * Splash callbacks the game implements: one receives an animation, the other a completion result.
 */
package cn.evtelix.gamesdk.base.inter;

import android.view.animation.Animation;

/**
 * 游戏闪屏页回调：由游戏实现
 */
public interface IWelcome {

    void setAnimation(Animation animation);

    void onSuccess(Object obj);
}
