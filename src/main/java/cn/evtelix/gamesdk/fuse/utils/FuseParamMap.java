/*
 * Keeps one process-wide map of request parameters: game and channel identifiers, app version, and
 * device and OS details. put may run before init to preset gid, game_site, cid, form_id or aid,
 * and init keeps those presets instead of reading the values through ParamsUtils. mActivity must
 * be set before init, or the screen entry holds no real resolution. init fills the map only on its
 * first call. get and containsKey read the map and return an empty string or false before anything
 * is stored.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.UUIDUtils;
import cn.evtelix.support.device.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class FuseParamMap {

    /**
     * Created lazily by put or init. It stays null until one of them runs, and get and containsKey
     * treat null as an empty map.
     */
    private static Map<String, Object> paramMap;
    /**
     * Set at the start of the first init and never cleared here. Later init calls leave every
     * stored value as it was, even if the device state has changed.
     */
    private static boolean isDefaultInit;

    /**
     * Read only by init, for the screen resolution. If it is still null at that moment, the screen
     * entry is stored as "0x0".
     */
    public static Activity mActivity;

    public static boolean containsKey(String key) {
        if (paramMap == null) return false;
        return paramMap.containsKey(key);
    }

    /**
     * Turns null or empty into the placeholder "none". Only mac and model go through it, so the
     * other device fields are stored exactly as returned.
     */
    private static String encode(String value) {
        return TextUtils.isEmpty(value) ? "none" : value;
    }

    /**
     * Returns the stored value's toString text, so a non-String value put earlier comes back as
     * text. An absent key or an unset map gives "".
     */
    public static String get(String key) {
        if (paramMap == null) return "";
        if (paramMap.containsKey(key)) {
            return paramMap.get(key).toString();
        }
        return "";
    }

    public static synchronized void init(Context context) {
        // The flag is set before the map is filled, and the method is synchronized, so only the
        // first caller fills the map.
        if (isDefaultInit) return;
        Logger.d("FuseParamMap init ...");
        isDefaultInit = true;
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        // Each of these five keys keeps a non-empty preset from put. For example, put("cid", 237)
        // before init makes get return "237", and that String is stored over the Integer. An empty
        // preset falls through to ParamsUtils.
        paramMap.put("gid", !TextUtils.isEmpty(FuseParamMap.get("gid")) ? FuseParamMap.get("gid") : ParamsUtils.getGid(context));
        paramMap.put("game_site", !TextUtils.isEmpty(FuseParamMap.get("game_site")) ? FuseParamMap.get("game_site") : ParamsUtils.getGameSite(context));
        paramMap.put("cid", !TextUtils.isEmpty(FuseParamMap.get("cid")) ? FuseParamMap.get("cid") : ParamsUtils.getCid(context));
        paramMap.put("form_id", !TextUtils.isEmpty(FuseParamMap.get("form_id")) ? FuseParamMap.get("form_id") : ParamsUtils.getFormId(context));
        paramMap.put("aid", !TextUtils.isEmpty(FuseParamMap.get("aid")) ? FuseParamMap.get("aid") : ParamsUtils.getAid(context));
        // These two versions are fixed strings, not read from the installed app.
        paramMap.put("server_version", "1.0.0");
        paramMap.put("client_version", "1.0.0");
        paramMap.put("game_version_code", AppUtils.getVersionCode(context));
        paramMap.put("game_version_name", AppUtils.getVersionName(context));
        paramMap.put("operators", DeviceInfoUtils.getSimOperator(context));
        // The resolution is measured from mActivity, not from context, so a caller that never sets
        // mActivity gets "0x0".
        if (mActivity != null) {
            paramMap.put("screen", DensityUtils.getResolutionByFullScreen(mActivity));
        } else {
            paramMap.put("screen", "0x0");
        }
        // Stored as the strings "1" and "0", not as a boolean.
        if (DeviceInfoUtils.isEmulator(context)) {
            paramMap.put("simulator", "1");
        } else {
            paramMap.put("simulator", "0");
        }
        paramMap.put("imei", DeviceInfoUtils.getImei(context));
        paramMap.put("imsi", DeviceInfoUtils.getImsi(context));
        paramMap.put("device_id", DeviceInfoUtils.getAndroidDeviceId(context));
        paramMap.put("serial_number", DeviceInfoUtils.getSerialNumber());
        paramMap.put("mac", encode(DeviceInfoUtils.getMacAddress(context)));
        paramMap.put("uuid", UUIDUtils.getUUID(context));
        paramMap.put("nat", DeviceInfoUtils.getNet(context));
        paramMap.put("os", "android");
        paramMap.put("os_version", Build.VERSION.RELEASE);
        paramMap.put("model", encode(DeviceInfoUtils.getModel()));
        paramMap.put("mfrs", DeviceInfoUtils.getManufacturer());
        paramMap.put("mobile_brand", DeviceInfoUtils.getDeviceBrand());
    }
    /**
     * Works before init. It replaces any existing entry, and after init it can override device
     * values that init will not refill.
     */
    public static void put(String key, Object value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

}
