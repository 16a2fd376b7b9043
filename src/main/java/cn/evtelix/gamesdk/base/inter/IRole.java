/*
 * Three role report hooks a channel implements, for creation, login and level-up, each taking a
 * GameRoleInfo.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * 渠道SDK角色上报接口
 */
public interface IRole {

    void roleCreate(Activity activity, GameRoleInfo info);

    void roleLogin(Activity activity, GameRoleInfo info);

    void roleUpgrade(Activity activity, GameRoleInfo info);
}
