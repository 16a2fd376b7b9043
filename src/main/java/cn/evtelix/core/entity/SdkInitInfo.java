/*
 * Carries the two init choices: landscape, which sets the orientation of the SDK's screens, and
 * floatPosition, which FloatingCenterManager maps to a screen corner. They default to false
 * (portrait) and 0.
 */
package cn.evtelix.core.entity;

/**
 * 自有账号SDK初始化参数
 */
public class SdkInitInfo {
    private boolean landscape;  // 是否横屏
    private int floatPosition;  // 浮标位置：0 左上，1 右上，2 左下，3 右下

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
