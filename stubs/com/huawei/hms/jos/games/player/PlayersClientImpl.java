/*
 * Stand-in for the HUAWEI game players service. The player is the signed-in account of
 * HuaweiIdAuthManager's stand-in: its id is derived from the app's package and the account's
 * openId, and its signatures are digests of its fields (the stand-in holds no signing key). With
 * no account signed in every call fails with status 7018 (not signed in). GAMEBEGIN opens a
 * session (its transactionId), GAMEEND closes it. The trial's end and the identity check are
 * the service's own events: only a test's call (trialTimeout, realNameChecked) raises them.
 */
package com.huawei.hms.jos.games.player;

import android.app.Activity;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayersClientImpl implements PlayersClient {
    public static final int NOT_SIGNED_IN = 7018;
    private static final Map<String, Long> sSessions = new ConcurrentHashMap<>();
    private static GameTrialProcess sTrialProcess;

    private final Activity mActivity;

    public PlayersClientImpl(Activity activity) {
        mActivity = activity;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static <T> Task<T> notSignedIn() {
        return Task.fromException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in", null)));
    }

    private String playerId(AuthHuaweiId account) {
        return digest(mActivity.getPackageName() + account.getOpenId()).replaceAll("[^A-Za-z0-9]", "");
    }

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult(mActivity);
        if (account == null) {
            return notSignedIn();
        }
        String playerId = playerId(account);
        String ts = String.valueOf(System.currentTimeMillis());
        return Task.fromResult(new Player(account.getDisplayName(), playerId, account.getOpenId(),
                account.getUnionId(), account.getAccessToken(), ts, digest(playerId + ts),
                digest(account.getOpenId())));
    }

    @Override
    public Task<Player> getGamePlayer() {
        return getCurrentPlayer();
    }

    @Override
    public Task<String> submitPlayerEvent(String playerId, String eventType) {
        return submitPlayerEvent(playerId, UUID.randomUUID().toString(), eventType);
    }

    @Override
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (HuaweiIdAuthManager.getAuthResult(mActivity) == null || playerId == null) {
            return notSignedIn();
        }
        String transactionId = digest(playerId + eventId).replaceAll("[^A-Za-z0-9]", "");
        if ("GAMEBEGIN".equals(eventType)) {
            sSessions.put(transactionId, System.currentTimeMillis());
        } else {
            sSessions.clear();
        }
        return Task.fromResult("{\"transactionId\":" + JSONObject.quote(transactionId) + "}");
    }

    @Override
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult(mActivity);
        Long begin = transactionId == null ? null : sSessions.get(transactionId);
        if (account == null || begin == null) {
            return notSignedIn();
        }
        return Task.fromResult(new PlayerExtraInfo(playerId(account), (System.currentTimeMillis() - begin) / 60000));
    }

    @Override
    public void setGameTrialProcess(GameTrialProcess process) {
        sTrialProcess = process;
    }

    /** Test-only: the trial time of a player without identity verification is over. */
    public static void trialTimeout() {
        sTrialProcess.onTrialTimeout();
    }

    /** Test-only: the identity check the player made during the trial has its result. */
    public static void realNameChecked(boolean hasRealName) {
        sTrialProcess.onCheckRealNameResult(hasRealName);
    }
}
