/*
 * Init settings from the game: screen orientation as a landscape flag and a float icon position,
 * defaulting to false and 0.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏初始化参数
 */
public class GameInitInfo {
    private boolean landscape;  // 是否横屏
    private int floatPosition;  // 浮标位置

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getFloatPosition() {
        return floatPosition;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }
}
