/*
 * Stand-in for the HUAWEI game players client (see PlayersClientImpl).
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public interface PlayersClient {
    Task<Player> getGamePlayer();

    Task<String> submitPlayerEvent(String playerId, String eventType);

    Task<String> submitPlayerEvent(String playerId, String eventId, String eventType);

    Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId);

    void setGameTrialProcess(GameTrialProcess process);
}
