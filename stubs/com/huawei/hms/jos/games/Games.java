/*
 * Stand-in for the HUAWEI games entry point: its clients for the game's activity.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClientImpl(activity);
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }
}
